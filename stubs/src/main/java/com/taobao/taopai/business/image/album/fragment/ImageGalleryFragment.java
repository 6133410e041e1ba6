// Stand-in for the Taopai image SDK's album page for several photos (see BasicGalleryFragment).
package com.taobao.taopai.business.image.album.fragment;

public class ImageGalleryFragment extends BasicGalleryFragment {
}
