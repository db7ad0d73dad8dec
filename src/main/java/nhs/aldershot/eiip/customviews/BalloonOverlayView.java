/*
 * A popup view for a map overlay item. It wraps the inflated balloon_overlay layout in an inner
 * LinearLayout and sets the fonts. Tapping the close image hides only that inner layout, and the
 * outer frame stays in place. setData makes the layout visible again and fills the title and
 * snippet, hiding each text view whose value is null.
 */
package nhs.aldershot.eiip.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.OverlayItem;

import nhs.aldershot.eiip.R;

public class BalloonOverlayView<Item extends OverlayItem> extends FrameLayout {



    private LinearLayout layout;
    private TextView title;
    private TextView snippet;

    public BalloonOverlayView(Context context, int balloonBottomOffset) {
        super(context);

        // Bottom padding equal to the offset lifts the balloon that many pixels; 10 pixels are
        // added on each side.
        setPadding(10, 0, 10, balloonBottomOffset);
        layout = new LinearLayout(context);
        layout.setVisibility(VISIBLE);

        Typeface mFont = Typeface.createFromAsset(context.getAssets(), "ProximaLight.otf");
        Typeface mBoldFont = Typeface.createFromAsset(context.getAssets(), "ProximaBold.otf");


        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with layout as the root attaches the content to it and returns that root, so
        // the lookups below search inside it.
        View v = inflater.inflate(R.layout.balloon_overlay, layout);


        title = (TextView) v.findViewById(R.id.balloon_item_title);
        title.setTypeface(mBoldFont);

        snippet = (TextView) v.findViewById(R.id.balloon_item_snippet);
        snippet.setTypeface(mFont);

        ImageView close = (ImageView)v.findViewById(R.id.close_img_button);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides only the inner layout; setData is what shows it again.
                layout.setVisibility(View.GONE);
            }
        });

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.NO_GRAVITY;
        addView(layout, params);

    }

    public void setData(Item item) {
        // Needed because the close button may have hidden the layout.
        layout.setVisibility(VISIBLE);
        // Only null hides the view; an empty string still leaves it visible.
        if (item.getTitle() != null) {
            title.setVisibility(VISIBLE);
            title.setText(item.getTitle());
        } else {
            title.setVisibility(GONE);
        }
        if (item.getSnippet() != null) {
            snippet.setVisibility(VISIBLE);
            snippet.setText(item.getSnippet());
        } else {
            snippet.setVisibility(GONE);
        }
    }

}
