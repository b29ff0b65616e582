// Stand-in for internal.util.json.field.adapter.JsonFieldAdapter (a top-level package, as
// Attribute.AttributeListAdapter names it), which the repo lacks: reads and writes one field of a
// JSON object.
package internal.util.json.field.adapter;

import org.json.JSONObject;

public interface JsonFieldAdapter {

    void write(JSONObject json, String key, Object value);

    Object read(JSONObject json, String key);
}
