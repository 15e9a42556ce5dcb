package androidx.databinding;

/**
 * The root mapper DataBindingUtil loads by this name. It merges the app's mapper, which in turn
 * brings in the mappers of the libraries it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new tw.com.minetra.locksmart.DataBinderMapperImpl());
    }
}
