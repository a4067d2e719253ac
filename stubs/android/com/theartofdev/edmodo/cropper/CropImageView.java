/*
 * Stand-in for the Android Image Cropper library, which no registry here serves (see README,
 * "Stand-ins"): only the members the app calls.
 */
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }
}
