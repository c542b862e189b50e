/*
 * Centered search popup, screen id 1170, where a symbol is typed on an on-screen key grid or
 * spoken, and matching symbols are listed. symbolList is a static list installed through
 * setSymbolList and shared by all instances; findMatches filters and sorts it for a keyword. The
 * static helpers act on the screen passed in: appendKey and deleteBeforeCursor edit the input
 * field, and startVoiceSearch launches speech recognition. Its results come back in
 * onActivityResult and are offered in a popup menu under the input field.
 */
package com.melnero.gpad.view;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.melnero.gpad.DialogActivity;
import com.melnero.gpad.R;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.ui.component.PopupMenu;
import com.melnero.gpad.util.UiUtils;

import java.util.ArrayList;
import java.util.Collections;

public class SymbolSearchPopupScreen extends DialogActivity {
    private final String shIndexCode = "SH000001";
    private final String szIndexCode = "SZ399001";
    private final String hkIndexCode = "HKHSI";
    /**
     * Chooses which key array appendKey reads; it starts true, so the numeric keys are used first.
     */
    Boolean isNumericMode;
    static String[] numberKeys;
    static String[] charKeys;
    /**
     * Each entry is a String[] of one symbol's fields, searched field by field in findMatches.
     */
    static ArrayList symbolList = new ArrayList();
    /**
     * Static and shared by every instance; emptied at each initData.
     */
    static ArrayList<String[]> matchedSymbols = new ArrayList<String[]>();
    String szIndexName;
    String shIndexName;
    String hsIndexName;
    LayoutInflater inflater;
    WindowActivity hostActivity;
    private ListView resultList;
    private GridView keyboardGrid;
    EditText searchInput;
    SymbolListAdapter resultAdapter;
    private View rootView;
    /**
     * Filled by onActivityResult and emptied by startVoiceSearch before a new recognition starts.
     */
    ArrayList speechResults;
    /**
     * Built on the first speech result and reused for every later one.
     */
    private PopupMenu speechPopup;

    public SymbolSearchPopupScreen() {
        this.isNumericMode = true;
    }

    // Collects every symbol with a field containing the keyword, then sorts them by match
    static ArrayList<String[]> findMatches(SymbolSearchPopupScreen screen, String keyword) {
        ArrayList<String[]> matches = new ArrayList<String[]>();
        for (int i = 0; i < symbolList.size(); i++) {
            for (int j = 0; j < ((String[]) symbolList.get(i)).length; j++) {
                // The keyword is upper-cased but the fields are not, so a field matches only
                // through upper-case text; the break adds each symbol at most once even when
                // several fields match.
                if (((String[]) symbolList.get(i))[j].indexOf(keyword.toUpperCase()) != -1) {
                    matches.add((String[]) symbolList.get(i));
                    break;
                }
            }
        }
        // The comparator gets the same upper-cased keyword to rank the matches.
        SymbolComparator comparator = new SymbolComparator(screen, (byte) 0);
        comparator.setKeyword(keyword.toUpperCase());
        Collections.sort(matches, comparator);
        return matches;
    }

    /**
     * index picks a label from numberKeys or charKeys, which initData loads, so it must be in
     * range of the active array.
     */
    static void appendKey(SymbolSearchPopupScreen screen, int index) {
        if (screen.isNumericMode) {
            screen.searchInput.append(numberKeys[index]);
        } else {
            screen.searchInput.append(charKeys[index]);
        }
    }

    public static void setSymbolList(ArrayList symbols) {
        symbolList = symbols;
    }

    /**
     * Request code 1234 is the one onActivityResult checks; old results are cleared in place so a
     * list already shown no longer holds them.
     */
    static void startVoiceSearch(SymbolSearchPopupScreen screen) {
        Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
        intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
        intent.putExtra("android.speech.extra.PROMPT", screen.hostActivity.getString(R.string.speekSearchNotice));
        if (screen.speechResults != null && screen.speechResults.size() > 0) {
            screen.speechResults.clear();
        }
        screen.hostActivity.startActivityForResult(intent, 1234);
    }

    // Removes the character just before the cursor
    static void deleteBeforeCursor(SymbolSearchPopupScreen screen) {
        // With a selection, only the character before its end is removed, and at position 0
        // nothing happens; for SH60 with the cursor at 4, index 3 goes, leaving SH6.
        int selectionEnd = screen.searchInput.getSelectionEnd();
        if (selectionEnd != 0) {
            screen.searchInput.getText().delete(selectionEnd - 1, selectionEnd);
        }
    }

    @Override
    public final void initData() {
        // hostActivity is this screen, so the speech result returns to this activity's
        // onActivityResult.
        super.initData();
        this.screenId = 1170;
        this.hostActivity = this;
        this.inflater = this.hostActivity.getLayoutInflater();
        numberKeys = this.hostActivity.getResources().getStringArray(R.array.key_board_numbers);
        charKeys = this.hostActivity.getResources().getStringArray(R.array.key_board_chars);
        this.shIndexName = getResources().getString(R.string.szzs);
        this.szIndexName = getResources().getString(R.string.szcz);
        this.hsIndexName = getResources().getString(R.string.hszs);
        // Clears matches left in the static list by an earlier popup.
        matchedSymbols.clear();
        this.rootView = this.inflater.inflate(R.layout.search_layout, null);
        setContentView(this.rootView);
        this.searchInput = (EditText) this.rootView.findViewById(R.id.edit_text);
        this.keyboardGrid = (GridView) this.rootView.findViewById(R.id.buttons_gridview);
        KeyboardAdapter keyboardAdapter = new KeyboardAdapter(this);
        this.keyboardGrid.setAdapter(keyboardAdapter);
        this.keyboardGrid.setSelector(new ColorDrawable(0));
        this.keyboardGrid.setOnItemClickListener(new SearchKeyClickListener(this, keyboardAdapter));
        this.searchInput.addTextChangedListener(new SearchTextWatcher(this));
        this.resultList = (ListView) this.rootView.findViewById(R.id.result_list);
        this.resultAdapter = new SymbolListAdapter(this);
        this.resultList.setAdapter(this.resultAdapter);
        this.resultList.setOnItemClickListener(new SymbolItemClickListener(this, (byte) 0));
        // The window takes its size from the dimension resources, and gravity 17, Gravity.CENTER,
        // centers it.
        int popupWidth = UiUtils.getDimensionPx(this, R.dimen.searchWindowWidth);
        int popupHeight = UiUtils.getDimensionPx(this, R.dimen.searchWindowHeight);
        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        windowParams.width = popupWidth;
        windowParams.height = popupHeight;
        getWindow().setAttributes(windowParams);
        getWindow().setGravity(17);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code -1 is Activity.RESULT_OK; any other result or request code goes straight to
        // super.
        if (requestCode == 1234 && resultCode == -1) {
            ArrayList newResults = data.getStringArrayListExtra("android.speech.extra.RESULTS");
            // The popup keeps the list it was built with, so later results are copied into it.
            if (this.speechResults == null) {
                this.speechResults = newResults;
            } else {
                this.speechResults.clear();
                if (newResults != null) {
                    this.speechResults.addAll(newResults);
                }
            }
            if (this.speechPopup == null) {
                this.speechPopup = new PopupMenu(this, this.speechResults);
                this.speechPopup.setSearchBackground();
                this.speechPopup.setDarkBackground();
                this.speechPopup.setOnItemSelectListener(new SearchHintCallback(this));
            }
            // On every result the popup takes the input field's current width and is shown below
            // it.
            this.speechPopup.setListWidth(this.searchInput.getWidth());
            this.speechPopup.showBelow(this.searchInput);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
