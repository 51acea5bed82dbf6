/*
 * Holder for an image bucket's id, name and count, plus one image's URI and id.
 */
package com.bralazo.birthday.videomaker.object;

import android.net.Uri;

public class GallaryAlbum {

    public String bucketId;
    public String bucketName;
    public int count;
    public Uri imgUri;
    public int imgId;
}
