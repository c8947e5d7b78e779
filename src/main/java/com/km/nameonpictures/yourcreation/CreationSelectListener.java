/*
 * Passes the path of a picked picture to its host.
 */
package com.km.nameonpictures.yourcreation;

public interface CreationSelectListener {

    void onCreationSelected(String path);

}
