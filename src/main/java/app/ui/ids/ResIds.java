package app.ui.ids;

public final class ResIds {
    /**
     * Assigned in the static block, so these are not compile-time constants and are read at run
     * time.
     */
    public static final int idPrimary, idSecondary, idTertiary, idQuaternary;

    static {
        idPrimary = 2131099707;
        idSecondary = 2131099728;
        idTertiary = 2131099737;
        idQuaternary = 2131100280;
    }
}
