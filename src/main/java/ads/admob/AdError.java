/*
 * Holds an ad error as a code, message, domain and optional cause. It converts the error either to
 * the SDK's zze object or to nested JSON, and toString prints that JSON.
 */
package ads.admob;

import com.google.android.gms.ads.internal.client.zze;

import org.json.JSONException;
import org.json.JSONObject;

public class AdError {
    public final AdError cause;
    public final int code;
    public final String domain;
    public final String message;

    public AdError(int code, String message, String domain, AdError cause) {
        this.code = code;
        this.message = message;
        this.domain = domain;
        this.cause = cause;
    }

    /**
     * Only one level of cause is carried into the zze. The cause's own cause is dropped, and the
     * last argument of each zze is passed as null.
     */
    public final zze toAdMobError() {
        AdError adError = this.cause;
        return new zze(this.code, this.message, this.domain, adError == null ? null : new zze(adError.code, adError.message, adError.domain, null, null), null);
    }

    public JSONObject toJsonObject() throws JSONException {
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("Code", this.code);
        jSONObject.put("Message", this.message);
        jSONObject.put("Domain", this.domain);
        AdError adError = this.cause;
        if (adError == null) {
            // A missing cause is written as the text "null", not as JSON null, so readers get a
            // string value.
            jSONObject.put("Cause", "null");
        } else {
            // Each cause recurses into its own object. For example, an error with a cause that has
            // a cause yields three nested levels, with the innermost Cause set to "null".
            jSONObject.put("Cause", adError.toJsonObject());
        }
        return jSONObject;
    }

    @Override
    public String toString() {
        try {
            // The output is indented by two spaces. A JSONException becomes the fixed message
            // below instead of propagating out of toString.
            return toJsonObject().toString(2);
        } catch (JSONException e) {
            return "Error forming toString output.";
        }
    }
}
