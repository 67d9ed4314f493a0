/*
 * Holds the Gson-mapped envelope of a poblaciones response: the list of GetPoblaciones under
 * entity, plus status, metadata and several descriptive keys. Every key is bound by
 * @SerializedName, so the Java field names can change but the key strings cannot without breaking
 * the mapping. Each getter and setter reads or replaces its field directly, without copying.
 */
package ttc.mobile.apiBuses.responses.getPoblacionesByCodigoAlsa;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import ttc.mobile.apiBuses.responses.Metadata;

public class GetPoblacionesByCodigoAlsaResponse implements Serializable {
    @SerializedName("metadata")
    private Metadata metadata;
    @SerializedName("entity")
    public List<GetPoblaciones> entity;
    @SerializedName("status")
    private int status;
    @SerializedName("annotations")
    private Object annotations;
    @SerializedName("genericType")
    private Object genericType;
    @SerializedName("postProcessInterceptors")
    private Object postProcessInterceptors;
    @SerializedName("messageBodyWriterInterceptors")
    private Object messageBodyWriterInterceptors;
    @SerializedName("resourceMethod")
    private Object resourceMethod;
    @SerializedName("resourceClass")
    private Object resourceClass;

    public List<GetPoblaciones> getEntity() {
        return entity;
    }

    public void setEntity(List<GetPoblaciones> entity) {
        this.entity = entity;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public void setMetadata(Metadata metadata) {
        this.metadata = metadata;
    }

    public Object getAnnotations() {
        return annotations;
    }

    public void setAnnotations(Object annotations) {
        this.annotations = annotations;
    }

    public Object getGenericType() {
        return genericType;
    }

    public void setGenericType(Object genericType) {
        this.genericType = genericType;
    }

    public Object getPostProcessInterceptors() {
        return postProcessInterceptors;
    }

    public void setPostProcessInterceptors(Object postProcessInterceptors) {
        this.postProcessInterceptors = postProcessInterceptors;
    }

    public Object getMessageBodyWriterInterceptors() {
        return messageBodyWriterInterceptors;
    }

    public void setMessageBodyWriterInterceptors(Object messageBodyWriterInterceptors) {
        this.messageBodyWriterInterceptors = messageBodyWriterInterceptors;
    }

    public Object getResourceMethod() {
        return resourceMethod;
    }

    public void setResourceMethod(Object resourceMethod) {
        this.resourceMethod = resourceMethod;
    }

    public Object getResourceClass() {
        return resourceClass;
    }

    public void setResourceClass(Object resourceClass) {
        this.resourceClass = resourceClass;
    }
}
