package com.km.nameonpictures.yourcreation;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.km.namemeaning.R;

import java.io.File;
import java.io.FilenameFilter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class CreationListFragment extends Fragment {

    private CreationSelectListener listener;

    private ArrayList<CreationItem> creations = new ArrayList<>();
    private GridView gridView;
    private CreationListAdapter adapter;
    private TextView warningView;

    private void loadCreations(){
        // Replaces the list rather than clearing it, so an adapter built earlier keeps its old
        // list.
        creations = new ArrayList<>();

        String path = Environment.getExternalStorageDirectory().toString() + getString(R.string.image_path);
        // Drops the last six characters of the configured image path to get the directory to scan.
        // The string resource must be at least six characters long.
        int extPos = path.length() - 6;
        File fileDir = new File(path.substring(0, extPos));

        if(fileDir.exists()){

            // The match ignores case, so both ".png" and ".PNG" are listed.
            FilenameFilter filenameFilter = new FilenameFilter() {
                //Selecting file which has .png extension
                @Override
                public boolean accept(File dir, String name) {
                    String lowercaseName = name.toLowerCase();
                    if (lowercaseName.endsWith(".png")) {
                        return true;
                    } else {
                        return false;
                    }
                }
            };

            File[] filesInFolder = fileDir.listFiles(filenameFilter);

            // listFiles returns null if the directory cannot be read. In that case the list stays
            // empty.
            if(filesInFolder != null){
                Arrays.sort(filesInFolder, new Comparator<File>(){
                    //Sort files according to their modified time, newest first
                    public int compare(File f1, File f2){
                        return Long.valueOf(f2.lastModified()).compareTo(f1.lastModified());
                    } });

                for(int i = 0;i < filesInFolder.length;i++){
                    //Date format to display on list
                    SimpleDateFormat dateStringFormat = new SimpleDateFormat("MMM dd hh:mm aaa");
                    //The date format with which file was saved
                    DateFormat  currentStringFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                    //Date part of the file name, after its six-character prefix; a shorter name is shown whole
                    String fileStringDate = filesInFolder[i].getName().substring(filesInFolder[i].getName().lastIndexOf(".") < 6 ? 0 : 6,filesInFolder[i].getName().lastIndexOf("."));

                    // If parsing fails, the raw stamp is shown as the label instead.
                    String dateString = fileStringDate;

                    try {
                        //Parsing the date format with which file was saved to required format
                        Date convertedDate = currentStringFormat.parse(fileStringDate);
                        //Converted date to string in the format(MMM dd hh:mm aaa) which is to be shown in the grid
                        dateString = dateStringFormat.format(convertedDate);

                    } catch (ParseException e) {

                    }

                    creations.add(new CreationItem(dateString,filesInFolder[i].getAbsolutePath()));
                }
            }


        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_your_creation_list,container,false);

        listener = (CreationSelectListener) getActivity();


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The directory is scanned off the main thread while the fragment is still added.
        // doInBackground fills the creations field directly and returns null, so the adapter
        // parameter is unused.
        AsyncTask<String,Integer,CreationListAdapter> task = new AsyncTask<String, Integer,CreationListAdapter>() {

            @Override
            protected CreationListAdapter doInBackground(String... params) {
                if (isAdded())
                    loadCreations();
                return null;
            }

            @Override
            protected void onPostExecute(CreationListAdapter adapter) {

                // A fragment left before the scan ends has no activity to show the results in.
                if (!isAdded())
                    return;
                // Results are read from the field after the background work finishes. An empty
                // folder hides the grid and closes the host activity.
                if(creations.size() > 0) {
                    warningView.setVisibility(View.GONE);
                    CreationListFragment.this.adapter = new CreationListAdapter(getActivity(),R.layout.item_your_creation_list,creations);
                    gridView.setAdapter(CreationListFragment.this.adapter);

                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                            // Passes the absolute file path to the listener.
                            listener.onCreationSelected(creations.get(position).getPath());
                        }
                    });
                }else{
                    gridView.setVisibility(View.GONE);
                    warningView.setVisibility(View.VISIBLE);
                    // Finishing the activity means the warning view is only visible briefly.
                    getActivity().finish();
                }

                super.onPostExecute(adapter);
            }
        };


        task.execute();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        gridView = (GridView) view.findViewById(R.id.gridview_your_creation_list);
        warningView = (TextView) view.findViewById(R.id.textview_warn);
        // The warning starts hidden and is shown only when no PNG files are found.
        warningView.setVisibility(View.GONE);

        super.onViewCreated(view, savedInstanceState);
    }


}
