/*
 * Shows a list of ReminderData items as rows with a title, a date and a description, and passes
 * taps on a row's delete button to the hosting ReminderActivity. getView inflates a row only when
 * no recycled view is given. It keeps the row's child views in a ReminderListHolder, stored as the
 * tag of both the row and its delete button. The shared click listener reads the row position back
 * from that holder, so getView must refresh the position on every bind.
 */
package nhs.aldershot.eiip.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

import nhs.aldershot.eiip.R;
import nhs.aldershot.eiip.activities.ReminderActivity;
import nhs.aldershot.eiip.constants.Constants;
import nhs.aldershot.eiip.utilities.ReminderData;

public class ReminderListAdapter extends BaseAdapter {

    /**
     * Cast to Activity in getView and to ReminderActivity on delete, so any other context type
     * throws ClassCastException.
     */
    Context mContext;
    int layoutResourceId;
    private ArrayList<ReminderData> data;

    public ReminderListAdapter(Context mContext, int layoutResourceId, ArrayList<ReminderData> data) {
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.data = data;
    }

    private View.OnClickListener mOnButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The holder's position is the one set by the latest getView call for this row, not
            // the one from when the row was inflated.
            int position = ((ReminderListHolder) view.getTag()).position;
            Log.e("Button Clicked at", "posiion : " + position + "   " + data.get(position).getTitle());

            ReminderData currentData = data.get(position);
            // Only the delete button is handled; a tap on any other id does nothing.
            switch (view.getId()) {
                case R.id.btn_delete:
                    ReminderActivity thisActivity = (ReminderActivity) mContext;
                    thisActivity.deletePressed(currentData);
                    break;
            }
        }
    };


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ReminderListHolder holder;
        // A new row is built only here; the two fonts are loaded from assets on each inflation,
        // not on reuse.
        if (row == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent,false);

            Typeface font = Typeface.createFromAsset(mContext.getAssets(), "ProximaLight.otf");
            Typeface boldFont = Typeface.createFromAsset(mContext.getAssets(), "ProximaBold.otf");

            holder = new ReminderListHolder();
            holder.position = position;

            holder.titleTextView = (TextView) row.findViewById(R.id.textview_reminder_title);
            holder.titleTextView.setTypeface(boldFont);

            holder.dateTextView = (TextView) row.findViewById(R.id.textview_reminder_date);
            holder.dateTextView.setTypeface(font);

            holder.descriptionTextView = (TextView) row.findViewById(R.id.textview_reminder_description);
            holder.descriptionTextView.setTypeface(font);

            holder.deleteButton = (ImageButton) row.findViewById(R.id.btn_delete);
            holder.deleteButton.setOnClickListener(mOnButtonClickListener);
            holder.deleteButton.setTag(holder);

            row.setTag(holder);
        } else {
            holder = (ReminderListHolder) row.getTag();
            // A recycled row's holder still carries its old position; without this, delete would
            // remove the wrong reminder.
            holder.position = position;
        }

        ReminderData reminder = data.get(position);
        holder.titleTextView.setText(reminder.getTitle());
        holder.dateTextView.setText(reminder.getDate());
        // Show the description without the reminder suffix.
        String description = reminder.getDescription().replace(Constants.REMINDER_DESC_SUFFIX,"");
        holder.descriptionTextView.setText(description);

        return row;
    }

    /**
     * Only swaps the backing list; the list view shows the new rows after notifyDataSetChanged is
     * called or rows are rebound.
     */
    public void setData(ArrayList<ReminderData> data) {
        this.data = data;
    }


    /**
     * Per-row cache of child views plus the position last bound to that row.
     */
    static class ReminderListHolder {
        int position;
        TextView titleTextView;
        TextView dateTextView;
        TextView descriptionTextView;
        ImageButton deleteButton;
    }


    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, so it changes when items are removed.
        return i;
    }
}
