/*
 * Pairs a bucket id with a list of AlbumImageSelect entries and a count.
 */
package com.bralazo.birthday.videomaker.object;

import java.util.ArrayList;

public class SelectBucketImage {

    public String bucketId;
    public ArrayList<AlbumImageSelect> imgUri;
    public int count;
}
