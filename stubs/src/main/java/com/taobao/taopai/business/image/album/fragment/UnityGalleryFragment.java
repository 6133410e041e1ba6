// Stand-in for the Taopai image SDK's album page for one photo (see BasicGalleryFragment).
package com.taobao.taopai.business.image.album.fragment;

public class UnityGalleryFragment extends BasicGalleryFragment {
}
