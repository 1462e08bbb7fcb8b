/*
 * Keeps one shared, eagerly created store of the album's listed media, the picked pictures and
 * videos, and the post text, handed out through getInstance. Each picked picture carries a 1-based
 * number matching its place in the selection, kept up by the add and remove methods.
 * notifySelectLocalMediaObserver replaces the picture selection and pushes it to every registered
 * observer. Other changes reach no observer.
 */
package com.youku.laifeng.ugcpub.observable;

import com.youku.laifeng.ugcpub.model.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * The album's state shared between its pages: the pictures it shows, the pictures and videos
 * picked, and the text typed so far. Observers (the album) hear each new picture selection.
 */
public class ImagesObservable {
    private static ImagesObservable sInstance = new ImagesObservable();

    private List<LocalMedia> mLocalMedias = new ArrayList<>();
    private List<LocalMedia> mSelectedImages = new ArrayList<>();
    private List<LocalMedia> mSelectedVideos = new ArrayList<>();
    private List<SelectObserver> mObservers = new ArrayList<>();
    private String mUgcContent = "";

    public interface SelectObserver {
        void observerUpSelectsData(List<LocalMedia> selectMedias);
    }

    public static ImagesObservable getInstance() {
        return sInstance;
    }

    public void registerObserver(SelectObserver observer) {
        mObservers.add(observer);
    }

    public void unregisterObserver(SelectObserver observer) {
        mObservers.remove(observer);
    }

    public void saveLocalMedias(List<LocalMedia> medias) {
        // Stores the caller's list itself, so later changes to that list show up in
        // readLocalMedias.
        mLocalMedias = medias;
    }

    public List<LocalMedia> readLocalMedias() {
        return mLocalMedias;
    }

    /** The live selection list: changes made to it are the selection's changes. */
    public List<LocalMedia> readSelectLocalMedias() {
        return mSelectedImages;
    }

    public void addASelectedImage(LocalMedia media) {
        mSelectedImages.add(media);
        // The new picture's number is the selection's new size, so the third pick gets 3.
        media.setNum(mSelectedImages.size());
    }

    public void removeASelectedImage(LocalMedia media) {
        mSelectedImages.remove(media);
        // Renumbers what is left: with A=1, B=2, C=3, removing B leaves A=1 and C=2.
        for (int i = 0; i < mSelectedImages.size(); i++) {
            mSelectedImages.get(i).setNum(i + 1);
        }
    }

    public void clearSelectedLocalMedia() {
        // Empties the selection without telling observers.
        mSelectedImages.clear();
    }

    /** Makes list the selection and tells every observer. */
    public void notifySelectLocalMediaObserver(List<LocalMedia> list) {
        // When list is the live selection itself, clearing first would empty it before addAll, so
        // the copy is skipped.
        if (list != mSelectedImages) {
            mSelectedImages.clear();
            mSelectedImages.addAll(list);
        }
        // Iterates over a copy, so an observer that unregisters during its callback does not
        // disturb the loop.
        for (SelectObserver observer : new ArrayList<>(mObservers)) {
            observer.observerUpSelectsData(mSelectedImages);
        }
    }

    public List<LocalMedia> readSelectLocalMediaVideos() {
        return mSelectedVideos;
    }

    public void addASelectedVideo(LocalMedia media) {
        mSelectedVideos.add(media);
    }

    public void removeASelectedVideo(LocalMedia media) {
        mSelectedVideos.remove(media);
    }

    public String getUgcContent() {
        return mUgcContent;
    }

    public void setUgcContent(String content) {
        mUgcContent = content;
    }
}
