package com.qualavel.cps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonParser;
import com.qualavel.cps.bean.CpsBean;
import com.qualavel.duoduo.HomeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import appserver.AppServer;
import common.support.route.ARouterManager;

/**
 * The product list that the album detail's "more products" opens: brands and products from the
 * server, a brand narrows the list, a product opens in the app's web page, a shop-app link in
 * that app.
 */
@RunWith(RobolectricTestRunner.class)
public class CpsFragmentTest {

    private static final String MENU = "/emotion/ipmall/hotMallIp";
    private static final String PRODUCTS = "/emotion/ipmall/queryIpProduct";

    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void start() throws Exception {
        server = HomeServer.start(app);
    }

    @After
    public void stop() {
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(5);
        }
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void productsFromTheServerOpenTheirShopPages() throws Exception {
        server.put(MENU, JsonParser.parseString("{\"list\":[{\"ipId\":5,\"ipName\":\"猫猫\"}]}"));
        server.put(PRODUCTS, JsonParser.parseString("{\"products\":["
                + "{\"id\":1,\"name\":\"抱枕\",\"price\":\"29\",\"link\":\"https://shop.example/1\"},"
                + "{\"id\":2,\"name\":\"杯子\",\"price\":\"19\",\"link\":\"taobao://item.example/2\"}]}"));
        ARouterManager.routerToCps(app, 3);
        idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CpsListActivity.class.getName(), started.getComponent().getClassName());
        CpsListActivity activity = Robolectric.buildActivity(CpsListActivity.class, started).setup().get();
        RecyclerView products = activity.findViewById(R.id.id_product_list_srv);
        RecyclerView brands = activity.findViewById(R.id.id_menu_rv);
        await(() -> products.getAdapter() != null && products.getAdapter().getItemCount() > 2
                && brands.getAdapter().getItemCount() == 1);
        assertEquals("1", server.received(PRODUCTS).get(0).getAsJsonObject().get("page").getAsString());

        // A brand narrows the list to its products.
        row(brands, 0).findViewById(R.id.id_ip_name_tv).performClick();
        await(() -> server.received(PRODUCTS).size() == 2);
        assertEquals("5,", server.received(PRODUCTS).get(1).getAsJsonObject().get("ipIdList").getAsString());
        idle();

        row(products, 0).performClick();
        idle();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals("https://shop.example/1", web.getStringExtra("key_h5_url"));
        assertTrue(web.getBooleanExtra("key_h5_taobao", false));

        row(products, 1).performClick();
        Intent shop = shadowOf(app).getNextStartedActivity();
        assertEquals("taobao", shop.getScheme());
        assertTrue(shop.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    private CpsBean.Product product(String name, int width, int height, int sizeGiven) throws Exception {
        File picture = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CpsBean.Product product = new CpsBean.Product();
        product.coverImgUrl = picture.getAbsolutePath();
        product.coverImgWidth = sizeGiven * width;
        product.coverImgHeight = sizeGiven * height;
        return product;
    }

    /** A cell recycled for a product of known size while the last one's picture still loads. */
    @Test
    public void aRecycledCellKeepsTheSizeOfItsNewProduct() throws Exception {
        CpsAdapter adapter = new CpsAdapter();
        adapter.setNewData(Arrays.asList(product("tall.png", 20, 60, 0), product("square.png", 20, 20, 1)));
        BaseViewHolder cell = adapter.createViewHolder(new FrameLayout(app), 0);
        adapter.bindViewHolder(cell, 0);
        adapter.bindViewHolder(cell, 1);
        View picture = cell.getView(R.id.id_piv);
        // The first product's picture, had its load lived on, would make the cell three times as high.
        long end = System.currentTimeMillis() + 2000;
        while (picture.getLayoutParams().height == picture.getLayoutParams().width && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(5);
        }
        assertTrue(picture.getLayoutParams().width > 0);
        assertEquals(picture.getLayoutParams().width, picture.getLayoutParams().height);
    }
}
