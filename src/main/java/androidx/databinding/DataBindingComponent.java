package androidx.databinding;

/**
 * The component interface the data-binding compiler writes for a module. This app binds no
 * adapters that need instances, so it declares no getters.
 */
public interface DataBindingComponent {
}
