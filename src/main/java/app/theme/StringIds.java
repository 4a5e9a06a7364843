package app.theme;

public final class StringIds {
    public static final int stringDefault = 2131821322;
}
