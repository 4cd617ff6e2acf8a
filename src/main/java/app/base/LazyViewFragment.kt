package app.base

import com.talrivo.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.view.ViewStub

/**
 * A fragment whose content layout is inflated from a [ViewStub] the first time it is resumed.
 */
public abstract class LazyViewFragment : BaseFragment() {
    private var stub: ViewStub? = null
    private var isStubInflated = false
    private var isResumed = false
    var viewCache = LinkedHashMap<Int, View>()

    /**
     * {@inheritDoc}
     * */
    public final override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_lazy_view, container, false)
        stub = view.findViewById(R.id.fragmentStub)
        stub!!.layoutResource = getStubLayoutId()
        // Inflates here only if the fragment is already resumed; otherwise onResume does it, so
        // each view's stub is inflated at most once.
        if (isResumed && !isStubInflated) {
            onStubInflated(stub!!.inflate())
            isStubInflated = true
            view.findViewById<ProgressBar>(R.id.inflateProgress).visibility = View.GONE
        }
        return view
    }

    /**
     * {@inheritDoc}
     * */
    public final override fun onResume() {
        super.onResume()
        isResumed = true
        // The stub is null until onCreateView has run. The flag stops a second resume from
        // inflating the same stub again, since a ViewStub can be inflated only once.
        if (stub != null && !isStubInflated) {
            onStubInflated(stub!!.inflate())
            isStubInflated = true
            view?.let { it.findViewById<ProgressBar>(R.id.inflateProgress).visibility = View.GONE }
        }
    }

    /**
     * {@inheritDoc}
     * */
    public final override fun onDetach() {
        super.onDetach()
        isStubInflated = false
    }

    final override fun onPause() {
        super.onPause()
        isResumed = false
    }

    /**
     * {@inheritDoc}
     */
    public override fun onDestroyView() {
        super.onDestroyView()
        // Reset so that the stub in the next created view is inflated again.
        isStubInflated = false
        clearPendingRequests()
    }

    /**
     * Clears the cache of views looked up by id.
     */
    override fun clearPendingRequests() {
        viewCache.clear()
    }

    /**
     * Returns the ID of the layout to be used as a stub.
     *
     * @return The layout resource ID.
     */
    abstract fun getStubLayoutId(): Int

    /**
     * Must be implemented by subclasses to process their inflated view.
     *
     * @param stubView Inflated view after being stubbed.
     */
    abstract fun onStubInflated(stubView: View)
}
