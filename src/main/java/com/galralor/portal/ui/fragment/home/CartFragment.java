/*
 * Shows the shopping cart stored through ShoppingCartDao as rows with quantity buttons and
 * checkboxes, a running total of the checked rows, and a placeholder when the cart is empty. The
 * adapter keeps no list of its own: its item count and every bind call queryAll() again, so the
 * DAO is the list's data source. The total lives in mTotalPrices, which row clicks adjust and
 * showHideUi rebuilds from all rows. Settling passes the checked sku ids to order confirmation, or
 * opens login when no user is logged in, and cart changes made elsewhere arrive as EventBus events
 * on the main thread.
 */
package com.galralor.portal.ui.fragment.home;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.galralor.portal.R;
import com.galralor.portal.application.SPreferHelper;
import com.galralor.portal.db.ShoppingCartEntity;
import com.galralor.portal.db.util.ShoppingCartDao;
import com.galralor.portal.eventbus.EventAction;
import com.galralor.portal.ui.activity.order.OrderConfirmActivity;
import com.galralor.portal.ui.activity.shop.ScannerQRCodeActivity;
import com.galralor.portal.ui.activity.user.LoginActivity;
import com.galralor.portal.ui.dialog.AreYouSureNotDialog;
import com.galralor.portal.ui.fragment.BaseFragment;
import com.galralor.portal.utils.FloatExtKt;
import com.galralor.portal.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CartFragment extends BaseFragment {

    private static final String TAG = "CartFragment";
    /**
     * Keeps onHiddenChanged from refreshing until initData has created the adapter and set up the
     * views.
     */
    private boolean isFirstInit = true;
    /**
     * Sum of the checked rows' amounts shown at the bottom; row handlers change it step by step
     * and showHideUi recomputes it from scratch.
     */
    private volatile float mTotalPrices = 0f;

    @BindView(R.id.rv_shopping_cart)
    RecyclerView rvShoppingCart;
    @BindView(R.id.tv_goto_eat)
    TextView tvGotoEat;
    @BindView(R.id.rl_default)
    RelativeLayout rlDefault;
    @BindView(R.id.iv_head_ad)
    ImageView ivHeadAd;
    @BindView(R.id.ll_container)
    LinearLayout llContainer;
    @BindView(R.id.tv_total_prices)
    TextView tvTotalPrices;

    private ShoppingCartAdapter mShoppingCartAdapter;
    private Handler mHandler = new Handler();

    @Override
    public int setLayout() {
        return R.layout.fragment_cart;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init() {
        // Registered once the views are bound; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    private void initData() {
        Glide.with(mContext)
                .load(R.drawable.banner_02)
                .into(ivHeadAd);

        mShoppingCartAdapter = new ShoppingCartAdapter();
        rvShoppingCart.setAdapter(mShoppingCartAdapter);
        rvShoppingCart.setLayoutManager(new LinearLayoutManager(mContext,
                RecyclerView.VERTICAL, false));

        // Created once and captured by the decoration, so onDraw does not allocate a Paint on each
        // frame.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(mContext.getResources().getColor(R.color.colorSplitLine));

        // With nested scrolling off, the list is given a fixed height that fits all rows (see
        // onBindViewHolder).
        rvShoppingCart.setNestedScrollingEnabled(false);

        // Draws a 1px split line above each item, inset by 15dp on both sides
        rvShoppingCart.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
                int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    // The line fills the one pixel row just above the child, e.g. a child whose
                    // top is 120 gets a rect from y 119 to 120, spanning from 15dp to the list
                    // width minus 15dp.
                    final float top = child.getTop() - 1;
                    final float left = ScreenUtils.dp2px(mContext, 15);
                    final float bottom = child.getTop();
                    final float right = parent.getWidth() - ScreenUtils.dp2px(mContext, 15);
                    c.drawRect(left, top, right, bottom, paint);
                }
                super.onDraw(c, parent, state);
            }
        });

        showHideUi();

        // From now on onHiddenChanged refreshes the cart.
        isFirstInit = false;
    }

    @OnClick({R.id.btn_settle_accounts, R.id.tv_goto_eat})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_settle_accounts:
                ArrayList<String> skuIds = new ArrayList<>();
                final List<ShoppingCartEntity> cartEntities = ShoppingCartDao.INSTANCE.queryAll();
                // Collect the sku ids of the checked rows
                for (int i = 0; i < cartEntities.size(); i++) {
                    try {
                        // Pairs entity i with attached child i, which relies on the list being
                        // sized to show every row. A missing child throws the NullPointerException
                        // caught below, and that entity is skipped.
                        ShoppingCartAdapter.ViewHolder vh = ((ShoppingCartAdapter.ViewHolder)
                                rvShoppingCart.getChildViewHolder(rvShoppingCart.getChildAt(i)));

                        if (vh.checkbox.isChecked()) {
                            skuIds.add(cartEntities.get(i).sku_id);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }

                // Without a login the collected ids go unused and login opens instead; when logged
                // in with nothing checked, the click does nothing.
                if (!SPreferHelper.getInstance().getUserIsLogged()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    if (skuIds.isEmpty()) return;
                    Bundle bundle = new Bundle();
                    // The ids are passed as a string array list under the key sku_ids.
                    bundle.putStringArrayList("sku_ids", skuIds);
                    Intent intent = new Intent(mContext, OrderConfirmActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.tv_goto_eat:
                startActivity(new Intent(mContext, ScannerQRCodeActivity.class));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes the total and the rows whenever the fragment is shown or hidden again after
        // the first setup.
        if (!isFirstInit) showHideUi();
    }

    /**
     * Full refresh: toggles placeholder and list, then sums product_total_prices over every row
     * with bigPlus and rebinds all rows. For example, rows of 12.5 and 3 show ￥ followed by
     * bigIntOrFloat(15.5). Summing every row matches the checked set, because each bind checks its
     * row again. With an empty cart only the visibility changes, and the old total stays behind
     * the hidden container.
     */
    private void showHideUi() {
        final List<ShoppingCartEntity> cartEntities = ShoppingCartDao.INSTANCE.queryAll();
        if (cartEntities.isEmpty()) {
            rlDefault.setVisibility(View.VISIBLE);
            llContainer.setVisibility(View.GONE);
        } else {
            rlDefault.setVisibility(View.GONE);
            llContainer.setVisibility(View.VISIBLE);
            float totalPrice = 0f;
            for (int i = 0; i < cartEntities.size(); i++) {
                totalPrice = FloatExtKt.bigPlus(totalPrice, cartEntities.get(i).product_total_prices);
            }
            mTotalPrices = totalPrice;
            tvTotalPrices.setText("￥" + FloatExtKt.bigIntOrFloat(mTotalPrices));
            mShoppingCartAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Lighter refresh for the row handlers: it shows the already adjusted mTotalPrices and toggles
     * the placeholder, without recomputing or rebinding.
     */
    private void updateUI() {
        tvTotalPrices.setText("￥" + FloatExtKt.bigIntOrFloat(mTotalPrices));
        final List<ShoppingCartEntity> cartEntities = ShoppingCartDao.INSTANCE.queryAll();
        if (cartEntities.isEmpty()) {
            rlDefault.setVisibility(View.VISIBLE);
            llContainer.setVisibility(View.GONE);
        } else {
            rlDefault.setVisibility(View.GONE);
            llContainer.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cartEventBus(EventAction action) {
        // Only ACTION_NOTIFY_SHOP_CART triggers a refresh; other actions are ignored.
        switch (action.getAction()) {
            case EventAction.ACTION_NOTIFY_SHOP_CART:
                showHideUi();
                break;
        }
    }

    /**
     * Position i maps to the i-th entity in queryAll() order, and the count is re-read from the
     * DAO on each call.
     */
    class ShoppingCartAdapter extends RecyclerView.Adapter<ShoppingCartAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.item_shopping_cart_recycler, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (position == 0) {
                // Nested scrolling is off, so size the list to fit all items
                holder.itemView.post(() -> {
                    ViewGroup.LayoutParams layoutParams = rvShoppingCart.getLayoutParams();
                    // First row's measured height times the row count plus 10px, e.g. 3 rows of
                    // 200px give 610px; this assumes all rows have the same height.
                    layoutParams.height = (holder.itemView.getHeight() * getItemCount() + 10);
                    rvShoppingCart.setLayoutParams(layoutParams);
                });
            }

            // Queries the whole cart again for each bound row.
            final ShoppingCartEntity entity = ShoppingCartDao.INSTANCE.queryAll().get(position);
            if (entity == null) return;

            // One-element array so the lambdas can change the shown count; it lives only for this
            // bind, while entity.product_count is what gets saved.
            final int[] count = {entity.product_count};

            holder.tvPrice.setText("￥" + FloatExtKt.bigIntOrFloat(entity.product_unit_price));
            holder.tvCount.setText(String.valueOf(count[0]));
            holder.tvProductName.setText(entity.product_name);
            holder.tvSpecs.setText(entity.product_specs);
            // Every bind checks the row again, so a rebound row that had been unchecked shows as
            // checked.
            holder.checkbox.setChecked(true);
            // Adds one unit and saves it; only a checked row adds the unit price to the total,
            // e.g. count 2 at 4.5 becomes 3 and the total rises by 4.5.
            holder.ivAdd.setOnClickListener(v -> {
                entity.product_count++;
                ShoppingCartDao.INSTANCE.put(entity);
                count[0] += 1;
                holder.tvCount.setText(String.valueOf(count[0]));
                if (holder.checkbox.isChecked()) {
                    mTotalPrices = FloatExtKt.bigPlus(mTotalPrices, entity.product_unit_price);
                    updateUI();
                }
            });

            holder.ivSub.setOnClickListener(v -> {
                // Going below 1 would empty the row, so the row is removed instead, once the
                // dialog is confirmed.
                if (entity.product_count == 1) {
                    AreYouSureNotDialog dialog = new AreYouSureNotDialog();
                    dialog.setOnOkClickListener(v1 -> {
                        ShoppingCartDao.INSTANCE.remove(entity._id);
                        // Reads the adapter position at confirm time, since earlier removals may
                        // have shifted this row.
                        notifyItemRemoved(holder.getAdapterPosition());
                        if (holder.checkbox.isChecked()) {
                            mTotalPrices = FloatExtKt.bigSub(mTotalPrices, entity.product_unit_price);
                        }
                        // Also for an unchecked row, so that removing the last row shows the
                        // empty placeholder.
                        updateUI();
                        // Shrinks the list to the new row count, e.g. 3 rows of 200px become 2 and
                        // the height goes from 610px to 410px.
                        holder.itemView.post(() -> {
                                    ViewGroup.LayoutParams layoutParams = rvShoppingCart.getLayoutParams();
                                    layoutParams.height = (holder.itemView.getHeight() * getItemCount() + 10);
                                    rvShoppingCart.setLayoutParams(layoutParams);
                                }
                        );
                    });
                    dialog.show(getFragmentManager(), "are_you_sure");
                } else {
                    // Count is above 1 here, so it stays at least 1 after the decrement.
                    entity.product_count--;
                    ShoppingCartDao.INSTANCE.put(entity);
                    count[0] -= 1;
                    holder.tvCount.setText(String.valueOf(count[0]));
                    if (holder.checkbox.isChecked()) {
                        mTotalPrices = FloatExtKt.bigSub(mTotalPrices, entity.product_unit_price);
                        updateUI();
                    }
                }
            });

            // Checking or unchecking moves the row's product_total_prices in or out of the total,
            // the whole line amount rather than the unit price.
            holder.checkbox.setOnClickListener(v -> {
                if (holder.checkbox.isChecked()) {
                    mTotalPrices = FloatExtKt.bigPlus(mTotalPrices, entity.product_total_prices);
                } else {
                    mTotalPrices = FloatExtKt.bigSub(mTotalPrices, entity.product_total_prices);
                }
                updateUI();
            });
        }

        @Override
        public int getItemCount() {
            Log.i(TAG, "getItemCount: ================================>>>");
            return ShoppingCartDao.INSTANCE.queryAll().size();
        }

        /**
         * Holds the row's views, found by id once when the holder is created and reused on every
         * bind.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            CheckBox checkbox;
            TextView tvProductName, tvSpecs, tvPrice, tvCount;
            ImageView ivSub, ivAdd;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                checkbox = (CheckBox) itemView.findViewById(R.id.checkbox);
                tvProductName = (TextView) itemView.findViewById(R.id.tv_product_name);
                tvSpecs = (TextView) itemView.findViewById(R.id.tv_specs);
                tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
                tvCount = (TextView) itemView.findViewById(R.id.tv_count);
                ivSub = (ImageView) itemView.findViewById(R.id.iv_sub);
                ivAdd = (ImageView) itemView.findViewById(R.id.iv_add);
            }
        }
    }
}
