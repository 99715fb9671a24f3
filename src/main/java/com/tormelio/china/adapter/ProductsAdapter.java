/*
 * Binds a list of Product objects to recycled rows of a list view. getView inflates
 * product_list_item only when no old row is passed in, caches the row's child views in a
 * ViewHolder kept in the row tag, and then rewrites every field from the product at that position.
 * add, addAll and clear change the list under mLock and then call notifyDataSetChanged so the view
 * redraws its rows.
 */
package com.tormelio.china.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelio.china.R;
import com.tormelio.china.api.model.Product;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;

public class ProductsAdapter extends BaseAdapter {
    private static final String LOG_TAG = ProductsAdapter.class.getSimpleName();

    private Context mContext;
    private List<Product> mProducts;
    private HashMap<TextView, CountDownTimer> mCounters;
    private final Object mLock = new Object();

    /**
     * Caches a row's child views so a reused row skips findViewById.
     */
    class ViewHolder {
        TextView shop;
        TextView title;
        ImageView image;
        View freeShipping;
        TextView price;
    }

    public ProductsAdapter(Context context) {
        mContext = context;
        mProducts = new ArrayList<Product>();
        mCounters = new HashMap<TextView, CountDownTimer>();
    }

    @Override
    public int getCount() {
        return mProducts.size();
    }

    @Override
    public Product getItem(int position) {
        return mProducts.get(position);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;

        Product p = getItem(position);
        // A null convertView means nothing can be reused, so a row is inflated and its holder
        // built; otherwise the saved holder is read back from the tag.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.product_list_item, parent, false);

            holder = new ViewHolder();
            holder.shop = v.findViewById(R.id.shop);
            holder.title = v.findViewById(R.id.title);
            holder.image = v.findViewById(R.id.image);
            holder.freeShipping = v.findViewById(R.id.freeShipping);
            holder.price = v.findViewById(R.id.price);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        holder.shop.setText(p.getShop());

        // The highlighted name holds HTML markup rendered by Html.fromHtml; without it the plain
        // name is shown.
        if (p.getNameHighlight() != null) {
            holder.title.setText(Html.fromHtml(p.getNameHighlight()));
        } else {
            holder.title.setText(p.getName());
        }

        if (p.getLogoUrl() != null) {
            try {
                ImageLoader.getInstance().displayImage(p.getLogoUrl(), holder.image);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // No logo: show the empty-URI image, not the picture of the product this row held.
            ImageLoader.getInstance().displayImage(null, holder.image);
        }

        // Both branches set visibility because a reused row may still show the marker of its
        // earlier product.
        if (p.getShipping() != null && p.getShipping().equals("free")) {
            holder.freeShipping.setVisibility(View.VISIBLE);
        } else {
            holder.freeShipping.setVisibility(View.GONE);
        }

        // A price of 0 shows the contact_price text instead of an amount; Gson also leaves 0 when
        // the JSON has no price.
        if (p.getPrice() == 0) {
            holder.price.setText(v.getResources().getString(R.string.contact_price));
        } else {
            holder.price.setText(priceFormat(p.getPrice(), p.getCurrency()));
        }

        return v;
    }

    public void add(Product product) {
        // The list changes inside the lock, and notifyDataSetChanged runs after the lock is
        // released.
        synchronized (mLock) {
            mProducts.add(product);
        }

        notifyDataSetChanged();
    }

    public void addAll(List<Product> products) {
        synchronized (mLock) {
            mProducts.addAll(products);
        }

        notifyDataSetChanged();
    }

    public void clear() {
        synchronized (mLock) {
            mProducts.clear();
        }

        notifyDataSetChanged();
    }

    /**
     * Formats in the default locale with the product's currency code, so 12.5 with "USD" gives
     * "$12.50" under en-US; Currency.getInstance throws for a null or unknown code.
     */
    private String priceFormat(float price, String currency) {
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(Currency.getInstance(currency));
        return format.format(price);
    }

}
