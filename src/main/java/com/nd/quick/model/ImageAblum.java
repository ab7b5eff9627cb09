/*
 * Image album model holding a cover's path and id and the list of its images.
 */
package com.nd.quick.model;

import java.util.ArrayList;

public class ImageAblum extends BaseFile {
    public String coverPath;
    public String coverId;
    public ArrayList<Image> imageList;

}
