/*
 * Drives the product, price, comment and parcel screens from MainActivity against BackendServer,
 * reusing DynamicJobsTest's helpers to open, type, wait and sign in. search is the shared entry
 * point: it opens the search screen, picks a tab, types a barcode and returns the opened result
 * screen. Most tests seed BackendServer with a JSON record first, act in the UI, then compare what
 * the server sends back with what was typed or seeded. The sign-in stays in OperatorInfo between
 * tests, so signOut clears it after each one.
 */
package com.zalmetia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.view.EditLargeView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;
import lecho.lib.hellocharts.view.ColumnChartView;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static com.zalmetia.DynamicJobsTest.open;
import static com.zalmetia.DynamicJobsTest.signIn;
import static com.zalmetia.DynamicJobsTest.type;
import static com.zalmetia.DynamicJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Products (submit and look up), their prices and comments, and parcels, from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest extends AppTestBase
{
    /** 首页“搜索”：输入条码查询，打开结果页。 */
    static ShowActivity search(MainActivity main, int tab, String barcode) throws Exception
    {
        // Each call opens a new search screen from main, so a test can search again; tab is the
        // view id of the product or parcel tab.
        main.findViewById(R.id.fragment_search).performClick();
        BarcodeActivity search = open(shadowOf(main).getNextStartedActivity());
        search.findViewById(tab).performClick();
        type(search, R.id.barcode, barcode);
        search.findViewById(R.id.create).performClick();
        return open(AppLauncher.nextStarted(search));
    }


    @After
    public void signOut()
    {
        OperatorInfo.getInstance().setOperator(null, null, false);
    }

    @Test
    public void submitProductThenFindItByBarcode() throws Exception
    {
        MainActivity main = AppLauncher.launch();
        // Nothing is seeded for this barcode, so the product that is found later can come only
        // from the submission below.
        ShowActivity show = search(main, R.id.product, "6971234500007");
        show.findViewById(R.id.fragment_product_correct).performClick();
        SubmitProductActivity submit = open(shadowOf(show).getNextStartedActivity());
        type(submit, R.id.name, "山泉水550ml");
        type(submit, R.id.firm_name, "某某饮品有限公司");
        submit.findViewById(R.id.submit).performClick();
        // The form finishes after submitting, and the test waits for that before searching again.
        waitFor(submit::isFinishing);

        // The second search must read back the submitted name and firm; they load asynchronously,
        // hence the wait on the name.
        show = search(main, R.id.product, "6971234500007");
        TextView name = show.findViewById(R.id.fragment_product_name);
        waitFor(() -> name.length() > 0);
        assertEquals("山泉水550ml", name.getText().toString());
        assertEquals("某某饮品有限公司", ((TextView) show.findViewById(R.id.fragment_product_firm_name)).getText().toString());
    }

    @Test
    public void priceChartsFromTheProductScreen() throws Exception
    {
        BackendServer.putProduct("{\"Barcode\":\"6970000000017\",\"ProductName\":\"绿茶\",\"ProductPrice\":3.0}");
        MainActivity main = AppLauncher.launch();
        // Location permissions are granted before the price screen opens, so it already holds
        // them.
        shadowOf(main.getApplication()).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION);
        ShowActivity show = search(main, R.id.product, "6970000000017");
        show.findViewById(R.id.fragment_product_price_statistics).performClick();
        PriceActivity price = open(AppLauncher.nextStarted(show));
        price.findViewById(R.id.view_user_price_expensive).performClick();
        // Reporting a price needs a signed-in user, so the first click starts login.
        signIn(shadowOf(price).getNextStartedActivity());
        // 等图表加载完（刷新结束）再报价
        SmartRefreshLayout refresh = price.findViewById(R.id.refresh_layout);
        // The chart load ends when the refresh layout returns to RefreshState.None; reporting
        // before that could race the reload.
        waitFor(() -> refresh.getState() == RefreshState.None);

        price.findViewById(R.id.view_user_price_expensive).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditLargeView input = dialog.findViewById(R.id.dialog_price);
        // A zero price is refused with the price_zero tip inside the dialog's edit view, so the
        // chart below still gets only one column.
        input.setText("0");
        dialog.findViewById(R.id.dialog_price_add).performClick();
        assertEquals(price.getString(R.string.price_zero), ((TextView) input.findViewById(R.id.view_edit_large_tip)).getText().toString());
        input.setText("3.5");
        dialog.findViewById(R.id.dialog_price_add).performClick();
        ColumnChartView chart = price.findViewById(R.id.column);
        // After 3.5 is accepted, the column chart reloads with a single column, and its
        // bottom-axis label is the price as text.
        waitFor(() -> chart.getColumnChartData().getColumns().size() == 1);
        assertEquals("3.5", new String(chart.getColumnChartData().getAxisXBottom().getValues().get(0).getLabelAsChars()));
    }

    @Test
    public void postCommentWithPictureAndSeeItListed() throws Exception
    {
        BackendServer.putProduct("{\"Barcode\":\"6970000000024\",\"ProductName\":\"红茶\"}");
        MainActivity main = AppLauncher.launch();
        ShowActivity show = search(main, R.id.product, "6970000000024");
        show.findViewById(R.id.view_action_comment).performClick();
        CommentActivity comments = open(shadowOf(show).getNextStartedActivity());
        comments.findViewById(R.id.comment_mark).performClick();
        // Marking a comment needs sign-in, so login is started for a result; once it gets
        // RESULT_OK, the comment screen starts CommentAddActivity for a result.
        Intent toLogin = shadowOf(comments).getNextStartedActivityForResult().intent;
        signIn(toLogin);
        shadowOf(comments).receiveResult(toLogin, Activity.RESULT_OK, new Intent());

        Intent toAdd = shadowOf(comments).getNextStartedActivityForResult().intent;
        CommentAddActivity add = open(toAdd);
        add.findViewById(R.id.send).performClick();
        // An empty comment is refused with the comment_empty toast.
        assertEquals(add.getString(R.string.comment_empty), ShadowToast.getTextOfLatestToast());
        type(add, R.id.comment, "味道清爽，价格实惠");
        add.findViewById(R.id.photo).performClick();
        Intent toPick = shadowOf(add).getNextStartedActivityForResult().intent;
        // The picked picture is a 60 by 40 PNG written to the cache directory and returned as a
        // file Uri, as a picker would return it.
        File file = new File(add.getCacheDir(), "tea.png");
        try(FileOutputStream out = new FileOutputStream(file))
        {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(add).receiveResult(toPick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        add.findViewById(R.id.send).performClick();
        waitFor(add::isFinishing);
        shadowOf(comments).receiveResult(toAdd, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // The add screen's result is passed back by hand, and the comment screen lists the new
        // comment at once, giving one item.
        assertEquals(1, ((RecyclerView) comments.findViewById(R.id.comments)).getAdapter().getItemCount());

        // 再次打开评论：列表从服务器读回这条评论，点开看详情
        show.findViewById(R.id.view_action_comment).performClick();
        // A new comment screen must read the comment back from the server, and its detail must
        // show both the text and the picture.
        comments = open(shadowOf(show).getNextStartedActivity());
        RecyclerView list = comments.findViewById(R.id.comments);
        waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        CommentDetailActivity detail = open(shadowOf(comments).getNextStartedActivity());
        assertEquals("味道清爽，价格实惠", ((TextView) detail.findViewById(R.id.item_comment_content)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.item_comment_picture).getVisibility());
    }

    @Test
    public void trackParcel() throws Exception
    {
        // Seeds one parcel with its carrier and one tracking step; the parcel result screen must
        // show that carrier name and step text.
        BackendServer.putParcel("{\"Barcode\":\"SF1234567890123\",\"State\":\"3\",\"company\":{\"Code\":\"shunfeng\",\"Name\":\"顺丰速运\"},"
                + "\"items\":[{\"ExpressDate\":\"2024-05-01T10:00:00+08:00\",\"ExpressContent\":\"已签收\",\"State\":\"3\"}]}");
        MainActivity main = AppLauncher.launch();
        ShowActivity show = search(main, R.id.ems, "SF1234567890123");
        TextView company = show.findViewById(R.id.fragment_ems_company);
        waitFor(() -> company.length() > 0);
        assertEquals("顺丰速运", company.getText().toString());
        // The step's content view is looked up inside the step list, so it is the first row's
        // text.
        TextView step = show.findViewById(R.id.fragment_ems_list).findViewById(R.id.item_ems_content);
        assertEquals("已签收", step.getText().toString());
    }
}
