/*
 * Feeds a RecyclerView from one mixed list, in which String elements show as section titles, App
 * elements as selectable app rows and Integer elements as a clone button. The row type is chosen
 * by the element's class, a holder is inflated for each type, and binding copies the element's
 * data into it. App rows and the button report taps to an OnClickListener. The App objects hold
 * the selection state that the adapter reads, sets and clears.
 */
package com.calrolix.appclone;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calrolix.appclone.models.App;

import java.util.ArrayList;
import java.util.List;

public class AppRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These codes only need to be distinct and to match between getItemViewType and the switches
     * below.
     */
    private static final int TITLE = 101;
    private static final int APP   = 102;
    private static final int CLONE = 103;
    private List<Object>  list;
    private int             itemPosition;
    private OnClickListener listener;

    public AppRecyclerAdapter(List<Object> list, OnClickListener listener) {
        this.list = list;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public int getItemViewType(int position) {
        this.itemPosition = position;
        // Checks for String, then App, then Integer. For example, the list ["Apps", appA, appB, 1]
        // gives 101, 102, 102, 103, and any other element class gives -1.
        return list.get(position) instanceof String ? TITLE : list.get(position) instanceof App ? APP : list.get(position) instanceof Integer ? CLONE : -1;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case TITLE:
                viewHolder = new ViewHolderTitle(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_title, viewGroup, false));
                break;
            case APP:
                viewHolder = new ViewHolderApp(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_apks, viewGroup, false));
                break;
            case CLONE:
                viewHolder = new ViewHolderClone(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_button, viewGroup, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Switches on the holder's type, which RecyclerView took from getItemViewType for this
        // position, so each cast matches the holder created for that type.
        switch (viewHolder.getItemViewType()) {
            case TITLE:
                ViewHolderTitle viewHolderTitle = (ViewHolderTitle) viewHolder;
                viewHolderTitle.tvTitle.setText((String) list.get(position));
                break;

            case APP:
                ViewHolderApp viewHolderApp = (ViewHolderApp) viewHolder;
                App           app           = (App) list.get(position);

                viewHolderApp.tvAppName.setText(app.getAppName());
                viewHolderApp.tvSize.setText("Size: " + app.getAppSize());
                viewHolderApp.ivIcon.setImageDrawable(app.getResourceIcon());

                // The selected state is reapplied on every bind because holders are reused for
                // other positions. The tag lets the row view carry its App.
                viewHolderApp.containerItem.setSelected(app.isSelected());
                viewHolderApp.containerItem.setTag(app);
                break;

            case CLONE:
                ViewHolderClone holderClone = (ViewHolderClone) viewHolder;
                // The Integer value of a CLONE element is not used, and the label is always the
                // same.
                holderClone.btnClone.setText("Clone App");
                break;
        }
    }

    /**
     * Walks the whole list and returns a new list of the App elements whose selected flag is set,
     * in list order. Titles and buttons are skipped, and an empty result means nothing is
     * selected.
     */
    public ArrayList<App> getSelectedAppList() {
        ArrayList<App> apps = new ArrayList<>();
        for (Object object : list) {

            if (object instanceof App) {
                if (((App) object).isSelected())
                    apps.add((App) object);
            }
        }
        return apps;
    }

    public void selectAll(){
        for (Object object : list) {
            if (object instanceof App) {
                ((App) object).setSelected(true);
            }
        }
        // Rebinding every row is what makes the changed flags visible, since the selected look is
        // only applied in onBindViewHolder.
        notifyDataSetChanged();
    }

    public void clearSelection(){
        for (Object object : list) {
            if (object instanceof App) {
                ((App) object).setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    public interface OnClickListener {
        void onClickApp(App app, int position);

        void onClickCloneApp();

        void onFloatButtonController(boolean show);
    }

    /**
     * This and the other holders are inner classes, so they can read the adapter's list and
     * listener.
     */
    public class ViewHolderTitle extends RecyclerView.ViewHolder {
        final TextView tvTitle;

        public ViewHolderTitle(View v) {
            super(v);
            tvTitle = ButterKnife.findById(v, R.id.tvTitle);
        }
    }

    public class ViewHolderApp extends RecyclerView.ViewHolder implements View.OnClickListener {
        final RelativeLayout containerItem;
        final ImageView      ivIcon;
        final TextView       tvAppName, tvSize;

        public ViewHolderApp(View v) {
            super(v);
            containerItem = ButterKnife.findById(v, R.id.containerItem);
            ivIcon = ButterKnife.findById(v, R.id.ivAppIcon);
            tvAppName = ButterKnife.findById(v, R.id.tvAppDescription);
            tvSize = ButterKnife.findById(v, R.id.tvSize);

            containerItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition indexes the list directly, so the tapped row must still map to an
            // App element. The selected count is taken after onClickApp returns, so any selection
            // change the listener makes is counted when deciding whether to show the float button.
            if (listener != null) {
                listener.onClickApp((App) list.get(getLayoutPosition()), getLayoutPosition());
                listener.onFloatButtonController(getSelectedAppList().size() != 0);
            }
        }
    }

    public class ViewHolderClone extends RecyclerView.ViewHolder implements View.OnClickListener {
        final Button btnClone;

        public ViewHolderClone(View v) {
            super(v);
            btnClone = ButterKnife.findById(v, R.id.btnClone);

            btnClone.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps are dropped when no listener was supplied.
            if (listener != null)
                listener.onClickCloneApp();
        }
    }
}
