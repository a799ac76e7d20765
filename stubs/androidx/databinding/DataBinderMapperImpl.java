// Stand-in for the androidx.databinding.DataBinderMapperImpl that the data-binding compiler generates for an app:
// the mapper DataBindingUtil loads, merging the app's own mapper (com.samsung...DataBinderMapperImpl).
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    public DataBinderMapperImpl() {
        addMapper(new com.samsung.android.wonderland.wallpaper.DataBinderMapperImpl());
    }
}
