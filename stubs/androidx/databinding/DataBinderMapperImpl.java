// Stand-in for the app-level androidx.databinding.DataBinderMapperImpl that the data-binding compiler
// generates into every app (there is no such compiler here): the merged mapper of the app's modules,
// i.e. the app's own checked-in com.welrania.coinshot.DataBinderMapperImpl and what it depends on.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.welrania.coinshot.DataBinderMapperImpl());
    }
}
