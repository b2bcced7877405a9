package android.databinding;

/**
 * What the data binding compiler would generate: the component that hands out binding adapter
 * instances. Every adapter the app's bindings use is static, so it has no members.
 */
public interface DataBindingComponent {
}
