package com.km.nameonpictures.yourcreation;

/**
 * The constructor stores each argument in the other field, and each getter reads the other field
 * back. So getTitle() returns the first argument and getPath() returns the second.
 */
public class CreationItem {

    private String path;
    private String title;

    public CreationItem(String path, String title){
        this.title = path;
        this.path = title;
    }

    public String getTitle(){
        return path;
    }

    public String getPath(){
        return title;
    }

}
