/*
 * Gson envelope whose entity is a list of Itinerario entries, each tying a population centre to a
 * route and line type. The status is a primitive int and metadata is typed. The remaining
 * framework fields stay as untyped Objects. Private fields are filled by Gson reflection.
 */
package ttc.mobile.apiBuses.responses.getItinerariosRutaNucleoPoblacion;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import ttc.mobile.apiBuses.responses.Metadata;

public class GetItinerariosRutaNucleoPoblacionResponse implements Serializable {

    @SerializedName("annotations")
    private Object annotations;
    /**
     * Null when "entity" is absent, empty list for an empty JSON array.
     */
    @SerializedName("entity")
    private List<Itinerario> entity = null;
    @SerializedName("genericType")
    private Object genericType;
    @SerializedName("messageBodyWriterInterceptors")
    private Object messageBodyWriterInterceptors;
    @SerializedName("metadata")
    private Metadata metadata;
    @SerializedName("postProcessInterceptors")
    private Object postProcessInterceptors;
    @SerializedName("resourceClass")
    private Object resourceClass;
    @SerializedName("resourceMethod")
    private Object resourceMethod;
    /**
     * Defaults to 0 if the JSON omits it.
     */
    @SerializedName("status")
    private int status;

    public List<Itinerario> getEntity() {
        return entity;
    }

    /**
     * Replaces the reference outright; no copy or null check.
     */
    public void setEntity(List<Itinerario> entity) { this.entity = entity; }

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
