/*
 * Inflates the prize dialog, fills its picture and text from the arguments when there are any, and
 * wires two buttons. Share posts PrizeShareEvent on the default EventBus and then closes the
 * dialog. Close only dismisses it.
 */
package com.youku.laifeng.module.room.livehouse.widget.prize;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.module.room.R;

import de.greenrobot.event.EventBus;

/**
 * Shows the prize that a praise won (arguments "prizePicUrl" and "prizeContent"), with a button
 * that shares it.
 */
public class PrizeViewDialogFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lf_dialog_prize_view, container, false);
        Bundle args = getArguments();
        // Without arguments the picture and text stay as the layout sets them.
        if (args != null) {
            ImageLoader.getInstance().displayImage(args.getString("prizePicUrl"),
                (ImageView) view.findViewById(R.id.prizeImage));
            ((TextView) view.findViewById(R.id.prizeContent)).setText(args.getString("prizeContent"));
        }
        view.findViewById(R.id.prizeShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing about the prize travels with the event, so its subscriber has to find
                // the prize itself.
                EventBus.getDefault().post(new ViewerLiveEvents.PrizeShareEvent());
                dismiss();
            }
        });
        view.findViewById(R.id.prizeClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
