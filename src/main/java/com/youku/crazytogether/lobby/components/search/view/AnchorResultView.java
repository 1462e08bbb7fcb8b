/*
 * Search result list topped by a sort selector, created when the base constructor asks for the top
 * view and exposed so callers can attach a sort listener.
 */
package com.youku.crazytogether.lobby.components.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AnchorResultView extends SearchAbstractResultView {

    /**
     * Set from inside the base constructor, so it must stay without an initializer, which would
     * run after super() and wipe it.
     */
    private SearchRegularView mSearchRegularView;

    public AnchorResultView(Context context){
        super(context);
    }

    public AnchorResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnchorResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View getSelectView() {
        mSearchRegularView = new SearchRegularView(getContext());
        return mSearchRegularView;
    }

    public SearchRegularView getSearchRegularView(){
        return mSearchRegularView;
    }
}
