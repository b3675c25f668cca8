package androidx.databinding;

/**
 * The app's binder mapper, which DataBindingUtil creates by this name: it merges the mappers of the
 * parts that hold binding layouts (each adds the base adapters' mapper as its dependency).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.hikvision.hikconnect.thermometry.DataBinderMapperImpl());
    addMapper(new com.hikvision.hikconnect.devicesetting.DataBinderMapperImpl());
    addMapper(new com.hikvision.hikconnect.site.DataBinderMapperImpl());
  }
}
