package androidx.databinding;

/**
 * The app's binding component: it declares no binding-adapter instances, so it has no getters.
 */
public interface DataBindingComponent {
}
