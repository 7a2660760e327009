/*
 * Lets the user edit string values of the shared resource table ArscList.arsc in two list modes
 * chosen by selectingConfig. First it lists each distinct entry name of the string and array types
 * across all packages; picking one runs load, which gathers every value item with flags 0 under
 * that name, keeping its string index in resIds, the original text in leftS and an editable copy
 * in outputS. Tapping a string opens an edit dialog, save writes outputS back into arsc.strings,
 * and leaving with isChanged set asks for confirmation. A translation dialog starts
 * GoogleTranslateThread with progress and result callbacks.
 */
package bin.mt;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import bin.b.ResourceEntry;
import bin.b.ResourcePackage;
import bin.b.ResourceTable;
import bin.b.ResourceType;
import bin.b.ResourceValue;
import bin.f.ActionDialog;
import bin.f.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

public class TranslationMode extends ListActivity {

    TranslationAdapter adapter;
    List name;
    List resIds;
    List confign;
    String[] leftS, rightS, outputS;
    public boolean isChanged = false;
    boolean selectingConfig = true;
    /**
     * Static, so the translation dialog's skip and page check boxes and its number text persist
     * across instances for the life of the process.
     */
    static boolean google_skip = true;
    static boolean google_page=false;
    static String num="0";
    boolean stop=false;

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt on each preparation, and without clear the items would pile up;
        // translate and save appear only while editing strings.
        menu.clear();
        if (!selectingConfig) {
            menu.add(0, R.string.google_translate, 0, R.string.google_translate);
            menu.add(0, R.string.save, 0, R.string.save);
        }
        menu.add(0, R.string.exit, 0, R.string.exit);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Item ids are the string resource ids passed as ids in onPrepareOptionsMenu, so the
            // cases match them directly.
            case R.string.google_translate:
                GoogleTranslate();
                break;
            case R.string.save:
                ArscList.arscList.isChanged = true;
                // Every entry of outputS is written back, changed or not, at the string index
                // recorded in resIds; the line above marks the table as modified.
                for (int i = 0; i < outputS.length; i++) {
                    ArscList.arsc.strings.set((Integer) resIds.get(i), outputS[i]);
                }
                Toast.makeText(this, R.string.saved, Toast.LENGTH_SHORT).show();
                isChanged = false;
                break;
            case R.string.exit:
                if (isChanged) showDialog();
                else if (selectingConfig)
                    this.finish();
                else {
                    // Exit from string mode drops the arrays and clears both lists before
                    // returning to the entry-name list, unlike the back key, which only switches
                    // the mode.
                    outputS = null;
                    rightS = null;
                    leftS = null;
                    name.clear();
                    resIds.clear();
                    selectingConfig = true;
                    isChanged = false;
                    adapter.notifyDataSetChanged();
                }
                break;
        }
        return true;
    }

    private void GoogleTranslate() {
        ActionDialog dialog = new ActionDialog(this, 2130903045, (byte) 0);
        final Spinner s_from = (Spinner) dialog.findViewById(R.id.google_from);
        final Spinner s_to = (Spinner) dialog.findViewById(R.id.google_to);
        final CheckBox cb = (CheckBox) dialog.findViewById(R.id.google_cb);
        final CheckBox cb2 = (CheckBox) dialog.findViewById(R.id.google_cb2);
        final EditText text = (EditText) dialog.findViewById(2131361810);
        String[] froms = new String[]{getString(R.string.auto), getString(R.string.simplified_chinese), getString(R.string.traditional_chinese), getString(R.string.english)};
        String[] tos = new String[]{getString(R.string.simplified_chinese), getString(R.string.traditional_chinese), getString(R.string.english)};
        ArrayAdapter adapter_f = new ArrayAdapter(this, android.R.layout.simple_spinner_item, froms);
        ArrayAdapter adapter_t = new ArrayAdapter(this, android.R.layout.simple_spinner_item, tos);
        adapter_f.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter_t.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        s_from.setAdapter(adapter_f);
        s_to.setAdapter(adapter_t);
        s_from.setSelection(Main.ini.getInt("google_f", 0));
        s_to.setSelection(Main.ini.getInt("google_t", 0));
        cb.setChecked(google_skip);
        cb2.setChecked(google_page);
        text.setText(num);
        dialog.findViewById(2131361804).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int f = s_from.getSelectedItemPosition();
                    int t = s_to.getSelectedItemPosition();
                    String from, to;
                    // Spinner positions map onto language codes in the order of froms and tos:
                    // from 0 auto, 1 zh-CN, 2 zh-TW, 3 en; to 0 zh-CN, 1 zh-TW, 2 en.
                    if (f == 0) from = "auto";
                    else if (f == 1) from = "zh-CN";
                    else if (f == 2) from = "zh-TW";
                    else from = "en";
                    if (t == 0) to = "zh-CN";
                    else if (t == 1) to = "zh-TW";
                    else to = "en";
                    // Positions go to Main.ini and the check boxes and number text into the static
                    // fields, so the next dialog reopens with the same choices.
                    Main.ini.add("google_f", f);
                    Main.ini.add("google_t", t);
                    google_skip = cb.isChecked();
                    num = text.getText().toString();
                    google_page=cb2.isChecked();
                    startGoogleTranslate(from, to);
                }
            });
        dialog.findViewById(2131361805).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        dialog.show();
    }

    final void startGoogleTranslate(String from, String to) {
        TranslateProgressDialog t = new TranslateProgressDialog(this);
        TranslateProgressCallback progresscallback = new TranslateProgressCallback(this, t);
        // Progress text starts as total/0, for example 40/0 for 40 loaded strings; leftS must be
        // non-null, and the menu offers translation only in string mode.
        t.setProgressText(leftS.length + "/" + 0);
        t.show();
        stop=false;
        TranslateResultCallback c = new TranslateResultCallback(this);
        new GoogleTranslateThread(this, progresscallback, from ,to, c).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list);
        ((TextView) findViewById(R.id.title)).setText(R.string.translation_mode);
        loadConfigName();
        adapter = new TranslationAdapter(this);
        setListAdapter(adapter);
    }

    private void loadConfigName() {
        ResourceTable arsc = ArscList.arsc;
        confign = new ArrayList();
        for (int m = 0; m < arsc.getPackageCount(); m++) {
            ResourcePackage rm = arsc.getPackage(m);
            for (int x = 0; x < rm.getTypeCount(); x++) {
                ResourceType ty = rm.getType(x);
                String s = ty.getName();
                if (s.equals("string") || s.equals("array")) {
                    for (int n = 0; n < ty.getEntryCount(); n++) {
                        // indexOf keeps names unique, so a name present in several packages or in
                        // both string and array types is listed once; the check is a linear scan
                        // per entry.
                        if (confign.indexOf(ty.getEntry(n).getName()) == -1)
                            confign.add(ty.getEntry(n).getName());
                    }
                }
            }
        }
    }

    private void load(String conf) {
        name = new ArrayList();
        resIds = new ArrayList();
        ResourceTable arsc = ArscList.arsc;
        ResourcePackage rm;
        ResourceType ty;
        ResourceValue val;
        ResourceEntry en;
        for (int m = 0; m < arsc.getPackageCount(); m++) {
            rm = arsc.getPackage(m);
            for (int x = 0; x < rm.getTypeCount(); x++) {
                ty = rm.getType(x);
                String s = ty.getName();
                if (s.equals("string") || s.equals("array")) {
                    for (int n = 0; n < ty.getEntryCount(); n++) {
                        en = ty.getEntry(n);
                        // Matching is by name alone, so same-named entries from every package and
                        // from both types are merged into one list.
                        if (en.getName().equals(conf)) {
                            // Each value of an entry is one configuration variant; only items with
                            // flags 0 are taken, and each adds its value name and the resource id
                            // that is used as a string index.
                            for (int k = 0; k < en.getValueCount(); k++) {
                                val = en.getValue(k);

                                for (int i = 0; i < val.getItemCount(); i++) {
                                    if (val.getItem(i).getFlags() == 0) {
                                        name.add(val.getName());
                                        resIds.add(val.getItem(i).getResourceId());
                                    }

                                }
                            }
                        }
                    }
                }
            }
        }
        // The three arrays run parallel to name and resIds; leftS and outputS start equal, and
        // rightS is only allocated here.
        leftS = new String[name.size()];
        rightS = new String[name.size()];
        outputS = new String[name.size()];
        for (int i = 0; i < leftS.length; i++) {
            leftS[i] = outputS[i] = arsc.getString((Integer) resIds.get(i));
        }
        selectingConfig = false;
        isChanged = false;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // position indexes confign in entry-name mode and the parallel string arrays in string
        // mode.
        if (selectingConfig) load((String) confign.get(position));
        else showStringEditBox(position);
    }

    private void showStringEditBox(final int index) {
        final ActionDialog dialog = new ActionDialog(this, 2130903047);
        final EditText edit = (EditText) dialog.findViewById(2131361810);
        // Prefilled with the current edited text, fully selected so typing replaces it, beside the
        // original from leftS.
        edit.setText(outputS[index]);
        edit.setSelection(0, edit.length());
        ((EditText) dialog.findViewById(R.id.edit_org)).setText(leftS[index]);
        ((TextView) dialog.findViewById(R.id.title)).setText((CharSequence) name.get(index));

        View ok = dialog.findViewById(2131361804);
        View cancel = dialog.findViewById(2131361805);
        // One listener serves both buttons; it receives the ok view together with the index, edit
        // field and dialog.
        StringEditClickListener listener = new StringEditClickListener(this, ok, index, edit, dialog);
        ok.setOnClickListener(listener);
        cancel.setOnClickListener(listener);
        dialog.show();
    }

    private void showDialog() {
        ConfirmDialog ac = new ConfirmDialog(this);
        ac.show(getString(R.string.message_exit_save), getString(R.string.exit_without_save), new ExitConfirmListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with unsaved edits asks first; from string mode it returns to the entry-name list
        // without clearing the loaded data; from that list it finishes. Other keys go to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isChanged) showDialog();
            else if (!selectingConfig){
            	selectingConfig=true;
            	adapter.notifyDataSetChanged();
            }
            else finish();
        } else return super.onKeyDown(keyCode, event);
        return true;
    }

}
