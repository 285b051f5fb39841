/*
 * Feeds the meal category tab strip: each bound row shows a category's name and is coloured by
 * that category's header-selected flag, using the same row layout and holder as the flight tabs.
 */
package melmeria.airlinesale.accelaero.adapters.editancillaries;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.models.MealCategoryBean;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The meal category chips ("All" first); the selected category is highlighted. Taps are handled
 * by the screen's item touch listener.
 */
public class EditAncillariesMealNameAdapter extends RecyclerView.Adapter<EditAncillariesSeatHeaderAdapter.TabViewHolder> {

    private final Activity activity;
    private final ArrayList<MealCategoryBean> mealCategories;

    public EditAncillariesMealNameAdapter(Activity activity, ArrayList<MealCategoryBean> mealCategories) {
        this.activity = activity;
        this.mealCategories = mealCategories;
    }

    @NonNull
    @Override
    public EditAncillariesSeatHeaderAdapter.TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reuses the flight tab holder and layout so both tab strips look alike; no click listener
        // is attached here.
        return new EditAncillariesSeatHeaderAdapter.TabViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_editanci_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EditAncillariesSeatHeaderAdapter.TabViewHolder holder, int position) {
        MealCategoryBean category = mealCategories.get(position);
        holder.titleText.setText(category.getMealCategory());
        // bind sets both the background and the text colour on every call, so a recycled row never
        // keeps the highlight of the category it showed before.
        holder.bind(category.isHeaderSelected());
    }

    @Override
    public int getItemCount() {
        return mealCategories.size();
    }
}
