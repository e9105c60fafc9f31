package androidx.databinding;

/**
 * The mapper DataBindingUtil loads by name: it serves the app's data-bound layouts (and, through
 * the app mapper's dependencies, those of its libraries).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.draverio.draverio.DataBinderMapperImpl());
  }
}
