/*
 * Audio track model that orders tracks by album name, so sorting puts songs of the same album next
 * to each other.
 */
package com.nd.quick.model;

public class Audio extends BaseFile implements Comparable<Audio> {

   
    /**
     * 所属专辑
     */
    public String albumName;

    /**
     * 所属专辑id
     */
    public int ablumId;


    /**
     * 歌手/作者
     */
    public String artist;

    /**
     * 长度
     */
    public int duration;

    public String singer;

    @Override
    public int compareTo(Audio another) {
        // Uses getAlbumName on both sides, so every track with a null or empty album compares as
        // "unknow".
        return this.getAlbumName().compareTo(another.getAlbumName());
    }

    /**
     * 专辑名称
     */
    public String getAlbumName() {
        return albumName != null && albumName.length() != 0 ? albumName
                : "unknow";
    }

}
