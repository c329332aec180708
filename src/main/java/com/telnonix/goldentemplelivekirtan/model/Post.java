package com.telnonix.goldentemplelivekirtan.model;

/**
 * One post of the feed, read and written by Gson under the feed's own field names.
 */
public class Post {

    private String title;
    private String content;
    private String excerpt;
    private String date;
    private String thumbnail;
    private Author author;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public String getDate() {
        return date;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public Author getAuthors() {
        return author;
    }

    public static class Author {

        private String name;

        public String getName() {
            return name;
        }
    }
}
