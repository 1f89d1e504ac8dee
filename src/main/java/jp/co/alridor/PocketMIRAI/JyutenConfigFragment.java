/*
 * Fragment that inflates the fragment_jyuten_config layout and wires a click listener onto its
 * reset button while the view is created. onCreateView passes the fresh view to initialize, which
 * attaches listeners before applying config, then returns the same view to the framework.
 */
package jp.co.alridor.PocketMIRAI;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

public class JyutenConfigFragment extends Fragment {
    private Button resetButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself. Attaching it here would add it twice.
        View view = inflater.inflate(R.layout.fragment_jyuten_config, container, false);
        initialize(view);
        return view;
    }

    private void initialize(View view) {
        initializeListener(view);
        initializeWithConfig(view);
    }


    private void initializeListener(View view) {
        // findViewById returns null if the layout lacks hydro_reset_button, and then
        // setOnClickListener would throw a NullPointerException.
        resetButton = (Button) view.findViewById(R.id.hydro_reset_button);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.v("TODO", "reset fuel data");
            }
        });
    }

    private void initializeWithConfig(View view) {
    }

    public void onClick(View view) {

    }
}
