package unnamed;

/**
 * One row of R.array.otherapps ("title%description%iconName%packageName"). iconName is a drawable
 * name; the package "com.nothing" marks the opt-out row.
 */
public final class OtherApp
{
    public final String title;
    public final String description;
    public final String iconName;
    public final String packageName;

    /**
     * The fields follow the row's order. The package is the fourth "%"-separated part.
     */
    public OtherApp(final String title, final String description, final String iconName, final String packageName)
    {
        this.title = title;
        this.description = description;
        this.iconName = iconName;
        this.packageName = packageName;
    }
}
