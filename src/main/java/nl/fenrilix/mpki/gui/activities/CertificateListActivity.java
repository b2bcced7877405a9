/*
 * Shows the certificates from the starting intent as a two-line list and finishes on the first
 * tap, returning that row's index.
 */
package nl.fenrilix.mpki.gui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import nl.fenrilix.mpki.gui.R;
import nl.fenrilix.mpki.gui.parcelable.CertificateDetails;

/**
 * Lets the user pick one of the certificates passed under CERTIFICATE_LIST. A tap returns
 * RESULT_OK with the tapped index under POSITION; Back returns RESULT_CANCELED.
 */
public class CertificateListActivity extends BaseActivity {

    private static final String TAG = "CertificateListActivity";

    public static final String CERTIFICATE_LIST = "certificate_list";
    public static final String POSITION = "position";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate_list);

        // The starting intent must carry this list, because the log line below calls size() on it.
        ArrayList<CertificateDetails> certificates = getIntent().getParcelableArrayListExtra(CERTIFICATE_LIST);
        Log.d(TAG, "certificates to choose from: " + certificates.size());

        // Each row shows the certificate's display data with its issuer below it.
        ListView list = (ListView) findViewById(R.id.certificate_list);
        // simple_list_item_2 has text1 and text2; naming text1 lets the superclass fill it with
        // toString before getView overwrites both.
        list.setAdapter(new ArrayAdapter<CertificateDetails>(this, android.R.layout.simple_list_item_2, android.R.id.text1, certificates) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The superclass reuses convertView when given one, so both text views are set on
                // every call to replace the previous row's text.
                View row = super.getView(position, convertView, parent);
                ((TextView) row.findViewById(android.R.id.text1)).setText(getItem(position).displayData);
                ((TextView) row.findViewById(android.R.id.text2)).setText(getItem(position).issuer);
                return row;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent result = new Intent();
                // The index refers to the caller's own list, e.g. tapping the third row returns 2.
                result.putExtra(POSITION, position);
                setResult(RESULT_OK, result);
                // setResult comes before finish so the result reaches the caller.
                finish();
            }
        });
    }
}
