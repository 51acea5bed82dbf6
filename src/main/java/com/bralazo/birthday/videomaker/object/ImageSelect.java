/*
 * Holder for an image's bucket id, URI string and integer position, index, id and crop index.
 */
package com.bralazo.birthday.videomaker.object;

public class ImageSelect {
    public String bucketId;
    public String imgUri;
    public int imgPos;
    public int indexId;
    public int imgId;
    public int cropIndex;
}
