/*
 * Holds the Gson-mapped envelope of a single-itinerary response: one GetSoloItinerario under
 * entity, plus status, metadata and several descriptive keys. Unlike the poblaciones envelope,
 * entity here is a single private object, so it is reached only through getEntity and setEntity.
 * Each getter and setter reads or replaces its field directly, without copying.
 */
package ttc.mobile.apiBuses.responses.getSoloItinerarioPorID;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import ttc.mobile.apiBuses.responses.Metadata;

public class GetSoloItinerarioResponse implements Serializable {
    @SerializedName("metadata")
    private Metadata metadata;
    @SerializedName("entity")
    private GetSoloItinerario entity;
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

    /**
     * Returns the stored reference, so any change to its listaParadas also shows up in this
     * response.
     */
    public GetSoloItinerario getEntity() {
        return entity;
    }

    public void setEntity(GetSoloItinerario entity) {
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
