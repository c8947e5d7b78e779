/*
 * Lists the top baby names for a chosen gender and decade. The radio group, the decade spinner and
 * onCreate all call loadNames, which reads the checked radio's label and the spinner's text and
 * starts a NameLoaderTask. The task queries the name database on a background thread while a
 * progress dialog shows. It then installs a new list adapter, or closes the screen if the query
 * throws. Ads are shown on opening and on leaving the screen.
 */
package com.km.namemeaning;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dexati.adclient.AdBannerLoader;
import com.dexati.adclient.AdHelper;
import com.km.namemeaning.byorigin.BabyNameListViewAdapter;
import com.km.namemeaning.database.NameDatabase;
import com.km.namemeaning.model.NameMeaning;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows top baby names for the decades
 */

public class TopBabyNamesScreen extends AppCompatActivity {
    private RadioGroup genderGroup;
    private RadioButton selectedRadio;
    private Spinner decadeSpinner;
    private BabyNameListViewAdapter namesAdapter;
    /**
     * Replaced wholesale by each finished query before being handed to a new adapter.
     */
    private List<NameMeaning> names = new ArrayList<>();
    private ListView namesList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_baby_names_screen);
        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar_top_baby_name);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        getSupportActionBar().setTitle(getString(R.string.topusbabynames));

        genderGroup = (RadioGroup) findViewById(R.id.radioGroup);
        decadeSpinner = (Spinner)findViewById(R.id.spinnerDecades);
        namesList = (ListView)findViewById(R.id.listView);

        int selectedRadioId = genderGroup.getCheckedRadioButtonId();
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int radioId) {
               loadNames();
            }
        });

        selectedRadio = (RadioButton)findViewById(selectedRadioId);

        // Listed newest decade first; the spinner starts on the first entry, 2010s, and each label
        // becomes part of a table name.
        List<String> decades =  new ArrayList<>();
        decades.add("2010s");
        decades.add("2000s");
        decades.add("1990s");
        decades.add("1980s");
        decades.add("1970s");
        decades.add("1960s");
        decades.add("1950s");
        decades.add("1940s");
        decades.add("1930s");
        decades.add("1920s");
        decades.add("1910s");
        decades.add("1900s");
        decades.add("1890s");
        decades.add("1880s");
        ArrayAdapter<String> decadesAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, decades);
        decadesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        decadeSpinner.setAdapter(decadesAdapter);
        decadeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                loadNames();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // First load, using the default gender and decade.
        loadNames();

        if (AdHelper.isAdAvailable(getApplication()))
        {
            AdHelper.showAd(this);
        }
        // When ad-free, the list container gets full size with weight 6 instead of a banner being
        // loaded.
        if (!WelcomeScreen.adFree)
        {
        AdBannerLoader.loadBanner((FrameLayout)findViewById(R.id.adViewBottom), this);
        }
        else
        {
            ((LinearLayout)findViewById(R.id.recycleLayout)).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 6.0F));
        }


    }

    /**
     * Rereads the checked button on every call, since the gender may have changed. Requires a
     * checked radio button: with none, the id is -1, no view is found and getText fails.
     */
    private void loadNames()
    {
        selectedRadio = (RadioButton)findViewById(genderGroup.getCheckedRadioButtonId());
        String gender = selectedRadio.getText().toString();
        new NameLoaderTask(gender, decadeSpinner.getSelectedItem().toString()).execute();
    }


    /**
     * One task per selection, carrying its own copies of the gender and decade labels.
     */
    private class NameLoaderTask extends AsyncTask<Object, Object, Integer> {
        private ProgressDialog progressDialog;
        private String decade;
        private String gender;
        public NameLoaderTask(String gender, String decade)
        {
            this.decade = decade;
            this.gender = gender;
        }

        @Override
        protected Integer doInBackground(Object... objects) {
            // Maps the radio label to the value the query expects: exactly "Male" gives "Males",
            // any other label gives "Females". Example: Male with 1990s queries table tbl_1990s
            // for Males.
            gender = gender.equals("Male")? "Males" : "Females";
            try {
                names = NameDatabase.getInstance(TopBabyNamesScreen.this).
                        getNamesFromTable("tbl_" + decade, gender);
            } catch (Exception e) {
                return -1;
            } catch (Error er) {
                return -1;
            }
            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Both branches dismiss the dialog first; a failed load finishes the activity rather
            // than showing an empty list.
            if(result != -1){
                if (progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                namesAdapter = new BabyNameListViewAdapter(names, TopBabyNamesScreen.this);
                namesList.setAdapter(namesAdapter);
            }else{
                if (progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                finish();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created and shown on the main thread before the query starts; onPostExecute
            // dismisses it.
            progressDialog = new ProgressDialog(TopBabyNamesScreen.this);
            progressDialog.setTitle("Please Wait");
            progressDialog.setMessage("Loading...");
            progressDialog.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        if (item.getItemId() == android.R.id.home) {
            // The up arrow goes through onBackPressed so it gets the same ad step as the back key.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        if (AdHelper.isAdAvailable(getApplication())) {
            AdHelper.showAd(this);
        }
        super.onBackPressed();
    }
}
