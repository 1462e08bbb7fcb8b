/*
 * Shows one local picture in a zoomable PhotoView. getInstance puts the file path in the fragment
 * arguments, and onCreateView reads it from there to load the image.
 */
package com.youku.laifeng.ugcpub.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;

import uk.co.senab.photoview.PhotoView;

/**
 * One zoomable picture of the preview pager.
 */
public class PictureImagePreviewFragment extends Fragment {
    private static final String PATH = "path";

    public static PictureImagePreviewFragment getInstance(String path) {
        PictureImagePreviewFragment fragment = new PictureImagePreviewFragment();
        Bundle args = new Bundle();
        // The path goes in the arguments, which Android keeps when it recreates the fragment.
        args.putString(PATH, path);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PhotoView photoView = new PhotoView(getContext());
        ImageLoader.getInstance().displayImage("file://" + getArguments().getString(PATH), photoView,
                LFImageLoaderTools.getInstance().getRectOptionUgcPublish());
        return photoView;
    }
}
