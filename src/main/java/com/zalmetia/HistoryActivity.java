/*
 * Shows the scan history as a paged list. Pages of PAGE_SIZE codes are fetched from CodeDbManager
 * on a ThreadTask and appended to HistoryAdapter. The first load and every change to the search
 * text reset the list. Scrolling to the last row loads the next page from the adapter's earliest
 * date. isLoading and isEnd prevent repeated or pointless page loads, and each new load stops the
 * previous task. Codes reported changed through operatorInfo are refreshed in the adapter.
 */
package com.zalmetia;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmetia.adapter.HistoryAdapter;
import com.zalmetia.code.Code;
import com.zalmetia.code.database.CodeDbManager;
import com.zalmetia.dialog.AddCodeLabelDialog;
import com.zalmetia.dialog.CommonDialog;
import com.zalmetia.listener.OnActionListener;
import com.zalmetia.listener.OnDialogListener;
import com.zalmetia.listener.OnDialogValueListener;
import com.zalmetia.listener.OnValueChangedListener;
import com.zalmetia.task.ThreadTask;
import com.zalmetia.view.extend.ToastDialog;

import java.util.Date;
import java.util.List;

/**
 * 历史记录：按时间倒序分页，可搜索；编辑时可全选、删除、给一条记录加标签
 */
public class HistoryActivity extends BaseActivity {

    /**
     * A page that returns fewer rows than this marks the end of the history.
     */
    private static final int PAGE_SIZE = 20;

    private final CodeDbManager codeDbManager = new CodeDbManager();
    private HistoryAdapter historyAdapter;
    private LinearLayoutManager layoutManager;
    private EditText search;
    private TextView edit;
    private TextView empty;
    private View editBar;
    private CheckBox selectAll;
    private LoadTask loadTask;
    private boolean isLoading;
    private boolean isEnd;

    /**
     * Added in initView and removed in destroyView.
     */
    private final OnValueChangedListener<Code> onCodeChangedListener = new OnValueChangedListener<Code>() {
        @Override
        public void onChanged(Code code) {
            historyAdapter.updateItem(code);
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_history);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        edit = findViewById(R.id.history_edit);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                historyAdapter.changeEdit();
            }
        });
        search = findViewById(R.id.history_search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including clearing the field, reloads from the newest record.
                loadCodes(true);
            }
        });
        empty = findViewById(R.id.history_empty);
        editBar = findViewById(R.id.history_edit_bar);
        selectAll = findViewById(R.id.history_select_all);
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                historyAdapter.selectAll(selectAll.isChecked());
            }
        });
        findViewById(R.id.history_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteCodes();
            }
        });
        findViewById(R.id.history_label).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editLabel();
            }
        });

        RecyclerView list = findViewById(R.id.history_list);
        layoutManager = new LinearLayoutManager(this);
        list.setLayoutManager(layoutManager);
        historyAdapter = new HistoryAdapter(this);
        historyAdapter.setOnEditChangedListener(new OnActionListener() {
            @Override
            public void onAction() {
                // Called when edit mode toggles; select-all is unchecked on every toggle.
                editBar.setVisibility(historyAdapter.isEdit() ? View.VISIBLE : View.GONE);
                edit.setText(historyAdapter.isEdit() ? R.string.cancel : R.string.history_edit);
                selectAll.setChecked(false);
            }
        });
        list.setAdapter(historyAdapter);
        // 滑到最后一条时加载下一页
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Fires on every scroll event. For example, with 20 items, a last visible position
                // of 19 triggers a load, and isLoading prevents repeats until that page arrives.
                if (!isLoading && !isEnd && layoutManager.findLastVisibleItemPosition() >= historyAdapter.getItemCount() - 1) {
                    loadCodes(false);
                }
            }
        });

        setBackgroundView(findViewById(R.id.head));
        operatorInfo.addOnCodeChangedListener(onCodeChangedListener);
    }

    @Override
    protected void initData() {
        loadCodes(true);
    }

    @Override
    protected void destroyView() {
        operatorInfo.removeOnCodeChangedListener(onCodeChangedListener);
        if (loadTask != null) {
            // Stops a load still in flight when the view goes away.
            loadTask.stop(true);
        }
    }

    /**
     * 重新加载时从最新的记录开始，否则接着已加载的最早一条
     */
    private void loadCodes(boolean isReset) {
        // Only the newest task is kept; the previous one is stopped before the adapter is reset.
        if (loadTask != null) {
            loadTask.stop(true);
        }
        if (isReset) {
            // Resetting first means getEarliestDate below reads the emptied list.
            historyAdapter.reset();
            isEnd = false;
        }
        isLoading = true;
        // The search text and the start date are captured now, so typing later does not change
        // this task's query.
        loadTask = new LoadTask(search.getText().toString(), historyAdapter.getEarliestDate());
        loadTask.execute();
    }

    private void deleteCodes() {
        if (!historyAdapter.hasSelected()) {
            ToastDialog.show(R.string.history_select_empty, Toast.LENGTH_SHORT);
            return;
        }
        CommonDialog dialog = new CommonDialog(this, MainApplication.getResString(R.string.history_delete_confirm), true);
        dialog.setOnDialogListener(new OnDialogListener() {
            @Override
            public void onSure() {
                historyAdapter.deleteSelectedItems();
                // A deletion can empty the list, so the empty view is updated here as well as
                // after loads.
                empty.setVisibility(historyAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }

    private void editLabel() {
        if (!historyAdapter.hasSingleSelected()) {
            // The message tells the user whether nothing or more than one item is selected.
            ToastDialog.show(historyAdapter.hasSelected() ? R.string.history_select_single : R.string.history_select_empty, Toast.LENGTH_SHORT);
            return;
        }
        final Code code = historyAdapter.getSelectedFirst();
        // A null label is shown as empty text in the dialog.
        AddCodeLabelDialog dialog = new AddCodeLabelDialog(this, code.label == null ? "" : code.label);
        dialog.setOnDialogListener(new OnDialogValueListener() {
            @Override
            public void onSure(String value) {
                code.label = value;
                // Saves the label to the database, then refreshes the row.
                codeDbManager.saveCodeLabel(code);
                historyAdapter.updateItem(code);
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }

    class LoadTask extends ThreadTask<List<Code>> {
        private final String searchText;
        private final Date startDate;

        LoadTask(String searchText, Date startDate) {
            this.searchText = searchText;
            this.startDate = startDate;
        }

        @Override
        protected List<Code> done() {
            return codeDbManager.getCodes(null, searchText, startDate, PAGE_SIZE);
        }

        @Override
        protected void onComplete(boolean isForeground, List<Code> codes) {
            // Results of a task that is not in the foreground are dropped, leaving isLoading and
            // the list unchanged.
            if (!isForeground) {
                return;
            }
            isLoading = false;
            // A page of 20 may have more after it, while a page of 7 ends paging. If exactly 20
            // rows remain, one further load returns nothing and then sets isEnd.
            isEnd = codes.size() < PAGE_SIZE;
            historyAdapter.addItems(codes);
            empty.setVisibility(historyAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }
}
