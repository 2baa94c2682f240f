/*
 * Lets the user pick an express company from a list and hands it back with a type tag supplied by
 * the caller. show builds a dialog sized to 80% by 50% of the screen and fills a RecyclerView with
 * the given companies through DialogEmsComAdapter. A click on an item goes to
 * OnCompanyDialogListener.Sure together with companyType, while back press or outside touch
 * reports Cancel instead.
 */
package com.zalmetia.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Size;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmetia.R;
import com.zalmetia.adapter.DialogEmsComAdapter;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.listener.OnItemValueClickListener;
import com.zalmetia.model.express.ExpressCompany;

import java.util.List;

public class ExpressCompanyDialog {
    private final FragmentActivity activity;
    /**
     * Not used to build the list. It is handed back unchanged in Sure, so one listener can tell
     * which selection this dialog served.
     */
    private final String companyType;
    private final List<ExpressCompany> companies;
    private OnCompanyDialogListener onDialogListener;

    public ExpressCompanyDialog(FragmentActivity activity, String companyType, List<ExpressCompany> companies) {
        this.activity = activity;
        this.companyType = companyType;
        this.companies = companies;
    }

    public void show() {
        if (ConfigManager.isRunning(activity)) {
            final AlertDialog alert = new AlertDialog.Builder(activity).create();
            alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (onDialogListener != null) {
                        onDialogListener.Cancel();
                    }
                }
            });
            alert.show();

            Size size = ConfigManager.getScreenSize(activity);
            Window window = alert.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Both sides are fixed so the list scrolls inside a set box, e.g. a 1080 x 1920 screen
            // gives 864 x 960.
            window.setLayout((int) Math.ceil(size.getWidth() * 0.8), (int) Math.ceil(size.getHeight() * 0.5));

            alert.setContentView(R.layout.dialog_ems_company);

            RecyclerView exList = alert.findViewById(R.id.dialog_ems_companys);
            LinearLayoutManager layout = new LinearLayoutManager(this.activity);
            exList.setLayoutManager(layout);
            // Removing the item animator turns off RecyclerView's default item animations for this
            // list.
            exList.setItemAnimator(null);

            DialogEmsComAdapter adapter = new DialogEmsComAdapter(activity, companies);
            exList.setAdapter(adapter);
            adapter.setOnItemClickListener(new OnItemValueClickListener<ExpressCompany>() {
                @Override
                public void onItemClick(ExpressCompany company) {
                    // The dialog is dismissed only while the guard passes, but Sure is called
                    // either way.
                    if (ConfigManager.isRunning(activity)) {
                        alert.dismiss();
                    }
                    if (onDialogListener != null) {
                        onDialogListener.Sure(companyType, company);
                    }
                }
            });
        }
    }

    public void setOnDialogListener(OnCompanyDialogListener onDialogListener) {
        this.onDialogListener = onDialogListener;
    }

    /**
     * Callbacks for the two outcomes: Cancel on back press or outside touch, and Sure with the tag
     * and the clicked company.
     */
    public interface OnCompanyDialogListener {
        void Cancel();

        void Sure(String companyType, ExpressCompany company);
    }
}
