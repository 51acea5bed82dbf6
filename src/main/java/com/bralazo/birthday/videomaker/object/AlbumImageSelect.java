/*
 * Holder for one media-store image: its bucket id, content URI, row id and a position that
 * defaults to -1.
 */
package com.bralazo.birthday.videomaker.object;

import android.net.Uri;

public class AlbumImageSelect {
    public String bucketId;
    public Uri imgUri;
    public Integer imgId;
    public int imgPos = -1;
}
