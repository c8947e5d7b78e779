package com.km.nameonpictures.yourcreation;

/**
 * One saved picture in the list: its display title (the date it was saved) and its file path.
 */
public class CreationItem {

    private String path;
    private String title;

    public CreationItem(String title, String path){
        this.title = title;
        this.path = path;
    }

    public String getPath(){
        return path;
    }

    public String getTitle(){
        return title;
    }

}
