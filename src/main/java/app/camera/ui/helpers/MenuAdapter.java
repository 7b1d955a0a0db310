/*
 * Binds a mixed list of menu entries and ad banners to a RecyclerView. The view type comes from
 * the position alone, not from the item: positions divisible by eight use the banner layout and
 * the rest use the menu row layout. Binding fills a row only when the item at that position has
 * the matching class.
 */
package app.camera.ui.helpers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvavio.adimov.camera.R;
import com.google.android.gms.ads.AdView;

import java.util.List;

import app.camera.ui.menu.MenuClickListener;
import app.camera.ui.menu.MenuItem;

/**
 * Адаптер для пунктов меню и рекламных баннеров в RecyclerView
 */
public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds MenuItem and AdView objects, and their placement must agree with the position-based
     * view types.
     */
    public final List<Object> items;
    public MenuClickListener clickListener;

    public static class AdViewHolder extends RecyclerView.ViewHolder {
        public AdViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class MenuItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameText;

        public MenuItemViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.textName);
        }
    }

    public MenuAdapter(List<Object> items, MenuClickListener clickListener) {
        this.items = items;
        this.clickListener = clickListener;
    }

    // каждый восьмой элемент, начиная с первого, — рекламный баннер (тип 1)
    @Override
    public int getItemViewType(int position) {
        // For example, positions 0, 8 and 16 are banners, and 1 to 7 are menu rows.
        return (position % 8 == 0) ? 1 : 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they shift when items are inserted or removed.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_id_container, parent, false);
            return new AdViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_item_container, parent, false);
            return new MenuItemViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            // An item that is not a MenuItem at a menu position leaves the row unbound.
            if (items.get(position) instanceof MenuItem) {
                MenuItemViewHolder viewHolder = (MenuItemViewHolder) holder;

                MenuItem menuItem = (MenuItem) items.get(position);
                viewHolder.nameText.setText(menuItem.title);
                // Устанавливаем название пункта в качестве Tag элемента
                viewHolder.nameText.setTag(menuItem.title);
                viewHolder.nameText.setOnClickListener(clickListener);
            }
        } else {
            if (items.get(position) instanceof AdView) {
                AdViewHolder viewHolder = (AdViewHolder) holder;
                AdView adView = (AdView) items.get(position);
                ViewGroup adCardView = (ViewGroup) viewHolder.itemView;

                // A recycled card may still hold an earlier banner, so it is cleared before the
                // new one is added.
                if (adCardView.getChildCount() > 0) {
                    adCardView.removeAllViews();
                }
                // A view can have only one parent, so the ad is detached from any previous card
                // before being added here.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                adCardView.addView(adView);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
