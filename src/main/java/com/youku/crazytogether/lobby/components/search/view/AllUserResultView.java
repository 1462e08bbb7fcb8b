/*
 * Search result list without a sort selector; all of its list, footer and paging behaviour comes
 * from the abstract result view.
 */
package com.youku.crazytogether.lobby.components.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AllUserResultView extends SearchAbstractResultView {
    public AllUserResultView(Context context){
        super(context);
    }

    public AllUserResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AllUserResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View getSelectView() {
        // Null makes the base constructor add nothing above the list.
        return null;
    }
}
