/*
 * Lists the activities that can receive a share intent and launches the chosen one. The
 * constructor asks the package manager once for matching activities, and getAdapter wraps that
 * list in a RecyclerView adapter whose rows are built by a custom ViewBuilder or a default one
 * picked by style. A row click goes through the shared item listener, which notifies the optional
 * share listener and starts a copy of the intent aimed at that activity. The adapter is created
 * once and cached, so the view builder has to be set before the first getAdapter call.
 */
package com.gardenor.core.share.managers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenor.core.R;
import com.gardenor.core.share.models.EasyShareEvent;
import com.gardenor.core.share.models.ShareCandidate;
import com.gardenor.core.share.models.ShareCandidateInfo;
import com.gardenor.core.share.views.EasySharerStyle;

import java.io.Serializable;
import java.util.List;

public class EasySharerManager {
    private Context mContext;
    private Intent mIntent;
    /**
     * Snapshot taken in the constructor; it is not refreshed when apps are installed or removed.
     */
    private List<ResolveInfo> mDataModel;

    private Adapter<? extends RecyclerView.ViewHolder> mAdapter;
    private ViewBuilder mViewBuilder = null;
    private OnShareListener mShareListener = null;
    private EasySharerStyle mStyle;
    /**
     * Looks up the same list the adapter displays; the share listener is told before the activity
     * starts.
     */
    private OnItemClickedListener mOnClickListItem = new OnItemClickedListener() {
        @Override
        public void onItemClick(int position) {
            ResolveInfo resInfo = mDataModel.get(position);

            if (mShareListener != null)
                mShareListener.onShare(new EasyShareEvent(mIntent, ShareCandidateInfo.from(mContext, resInfo)));

            mContext.startActivity(buildSendIntent(resInfo, mIntent));
        }
    };

    public EasySharerManager(@NonNull final Context context, @NonNull Intent shareIntent, @Nullable EasySharerStyle style) {
        mContext = context;
        mIntent = shareIntent;
        // Flags 0 means no filtering of the matching activities.
        mDataModel = mContext.getPackageManager().queryIntentActivities(shareIntent, 0);
        mStyle = style;
    }

    public void setViewBuilder(ViewBuilder viewBuilder) {
        mViewBuilder = viewBuilder;
    }

    public void setOnShareListener(OnShareListener l) {
        mShareListener = l;
    }

    /**
     * Later calls to setViewBuilder do not affect an adapter already returned.
     */
    public RecyclerView.Adapter getAdapter() {
        if (mAdapter == null) {
            mAdapter = new Adapter<>(
                    mContext,
                    mViewBuilder == null ? new DefaultViewBuilder(mStyle) : mViewBuilder,
                    mDataModel, mOnClickListItem);
        }

        return mAdapter;
    }

    /**
     * Copies the share intent so its action, type and extras carry over, then pins it to the exact
     * package and activity class.
     */
    private Intent buildSendIntent(ResolveInfo resolveInfo, Intent shareIntent) {
        String pkgName = resolveInfo.activityInfo.packageName;
        String clsName = resolveInfo.activityInfo.name;

        Intent sendIntent = new Intent(shareIntent);
        sendIntent.setComponent(new ComponentName(pkgName, clsName));
        sendIntent.setPackage(pkgName);

        return sendIntent;
    }

    /**
     * Row holder for the default layouts, found through the easy_img and easy_txt ids.
     */
    private static class DefaultVH extends RecyclerView.ViewHolder {
        ImageView image;
        TextView text;

        public DefaultVH(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.easy_img);
            text = (TextView) itemView.findViewById(R.id.easy_txt);
        }
    }

    public interface OnItemClickedListener extends Serializable {
        void onItemClick(int position);
    }

    public interface OnShareListener {
        void onShare(EasyShareEvent event);
    }

    /**
     * Generic over the holder type of its ViewBuilder so custom builders can use their own
     * holders.
     */
    public static class Adapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        private Context mContext;
        private List<ResolveInfo> mDataModel;
        private ViewBuilder<VH> mViewBuilder;
        private OnItemClickedListener mOnItemClickedListener;

        public Adapter(Context context, ViewBuilder<VH> viewBuilder, List<ResolveInfo> dataModel, OnItemClickedListener onItemClickedListener) {
            mContext = context;
            mDataModel = dataModel;
            mViewBuilder = viewBuilder;
            mOnItemClickedListener = onItemClickedListener;
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return mViewBuilder.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(final VH holder, final int position) {
            // Icon and label are loaded from the package manager on every bind.
            PackageManager pkgManager = mContext.getPackageManager();

            ResolveInfo info = mDataModel.get(position);
            ShareCandidate data = new ShareCandidate(
                    info.loadIcon(pkgManager),
                    ShareCandidateInfo.from(mContext, info));

            mViewBuilder.onBindViewHolder(holder, position, data);
            // A new listener per bind captures the position passed to this bind, which the
            // manager's item listener uses to index the list.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickedListener.onItemClick(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list shows as empty.
            return mDataModel == null ? 0 : mDataModel.size();
        }
    }

    public static abstract class ViewBuilder<VH extends RecyclerView.ViewHolder> implements Serializable {
        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position, ShareCandidate data);
    }

    public static class DefaultViewBuilder extends EasySharerManager.ViewBuilder<DefaultVH> {
        private EasySharerStyle mStyle;

        public DefaultViewBuilder(EasySharerStyle style) {
            mStyle = style;
        }

        @Override
        public DefaultVH onCreateViewHolder(ViewGroup parent, int viewType) {
            // Any style other than BOTTOM_SHEET, null included, uses the plain list layout.
            final int layoutId = mStyle == EasySharerStyle.BOTTOM_SHEET
                    ? R.layout.easy_sharer_list_bottom_item
                    : R.layout.easy_sharer_list_item;

            return new DefaultVH(
                    LayoutInflater
                            .from(parent.getContext())
                            .inflate(layoutId, parent, false));
        }

        @Override
        public void onBindViewHolder(DefaultVH holder, int position, ShareCandidate data) {
            holder.image.setImageDrawable(data.getIcon());
            holder.text.setText(data.getInfos().getLabel());
        }
    }
}
