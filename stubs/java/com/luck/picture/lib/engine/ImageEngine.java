// Stand-in for PictureSelector 2.x's ImageEngine (the library can't be had): the loader a
// gallery would draw its thumbnails with. Android's picker draws its own, so it is never called.
package com.luck.picture.lib.engine;

public interface ImageEngine {
}
