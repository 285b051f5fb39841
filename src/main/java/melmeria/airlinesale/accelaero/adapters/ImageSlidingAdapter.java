/*
 * Feeds a ViewPager with one inflated page per campaign. instantiateItem builds the page, loads
 * its image with Glide and wires the tap to the listener. The page view itself is the key that
 * isViewFromObject and destroyItem use to match and remove it.
 */
package melmeria.airlinesale.accelaero.adapters;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.models.CampaignModel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Pages of the home campaign carousel: each shows its campaign image, and a tap hands the
 * campaign's link to the listener.
 */
public class ImageSlidingAdapter extends PagerAdapter {

    public interface ImageClickListener {
        void onImageClick(String url);
    }

    private final Context context;
    private final ArrayList<CampaignModel> campaigns;
    private final ImageClickListener listener;

    public ImageSlidingAdapter(Context context, ArrayList<CampaignModel> campaigns, ImageClickListener listener) {
        this.context = context;
        this.campaigns = campaigns;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated without attaching to the container, because the container is given the view
        // explicitly below.
        View view = LayoutInflater.from(context).inflate(R.layout.item_campaign_image, container, false);
        ImageView image = view.findViewById(R.id.campaignImage);
        CampaignModel campaign = campaigns.get(position);
        Glide.with(context).load(campaign.getImage()).into(image);
        // A campaign without a link passes "", which the listener ignores.
        image.setOnClickListener(v -> listener.onImageClick(campaign.getLink() != null ? campaign.getLink() : ""));
        // PagerAdapter requires instantiateItem to add the page to the container itself.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes exactly the view returned by instantiateItem, which works because that view is
        // the page's key object.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return campaigns.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity comparison is enough because instantiateItem returns the page view itself as
        // the key.
        return view == object;
    }
}
