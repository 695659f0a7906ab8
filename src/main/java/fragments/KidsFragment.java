/*
 * Lists the nicknames from AddKidActivity.getKids in a ListView built in code, one row per kid in
 * list order. refresh clears and refills the adapter. onCreateView calls it once, and it can be
 * called again after the kids change.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.pelvivio.fnd.mobile.activities.addKid.AddKidActivity;
import com.pelvivio.fnd.mobile.models.ActiveKid;

import java.util.ArrayList;
import java.util.List;

/** The kids of the add-kid screen's account, by nickname; refresh() re-reads them from the screen. */
public class KidsFragment extends Fragment {
    public static final String TAG = "KidsFragment";

    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        refresh();
        return list;
    }

    public void refresh() {
        // Before onCreateView there is no adapter, and outside an AddKidActivity there is no kid
        // list, so in either case refresh does nothing.
        if (adapter == null || !(getActivity() instanceof AddKidActivity)) {
            return;
        }
        adapter.clear();
        List kids = ((AddKidActivity) getActivity()).getKids();
        // A null list leaves the view empty. Elements are read through a raw List and cast to
        // ActiveKid one by one.
        for (int i = 0; kids != null && i < kids.size(); i++) {
            adapter.add(((ActiveKid) kids.get(i)).getNickname());
        }
    }
}
