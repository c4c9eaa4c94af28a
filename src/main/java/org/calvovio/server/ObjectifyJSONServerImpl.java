/*
 * Abstract server base that implements ObjectStore on one Objectify session and supplies parse
 * groups from the datastore. Subclasses add the service methods that the dispatcher exposes. On
 * the server, offline mode is always off and setHostURL does nothing.
 */
package org.calvovio.server;

import com.googlecode.objectify.Objectify;
import com.googlecode.objectify.ObjectifyService;
import com.googlecode.objectify.Work;
import com.googlecode.objectify.cmd.Query;

import org.calvovio.client.server.ObjectStore;

public abstract class ObjectifyJSONServerImpl implements JSONServerExtended, ObjectStore
{
    /**
     * Runs once when the class is first used, before any instance loads or saves MethodParseGroup
     * records.
     */
    static
    {
        // The library's own entity, which getParseGroup loads and stores.
        ObjectifyService.register(MethodParseGroup.class);
    }

    /**
     * Opened once when the instance is constructed, so every call on the instance uses this
     * session and its cache until clear is called.
     */
    private final Objectify ofy = ObjectifyService.factory().begin();

    @Override
    public String allocateID(Class<?> clazz)
    {
        // The allocated numeric id is returned as a string.
        return Long.toString(ObjectifyService.factory().allocateId(clazz).getId());
    }

    public void clear()
    {
        ofy.clear();
    }

    public void delete(Iterable<?> items)
    {
        ofy.delete().entities(items).now();
    }

    public void delete(Object object)
    {
        ofy.delete().entity(object).now();
    }

    public <T> Iterable<T> get(Class<T> clazz)
    {
        return ofy.load().type(clazz).list();
    }

    @Override
    public <T> T get(Class<T> clazz, String id)
    {
        return ofy.load().type(clazz).id(id).now();
    }

    /**
     * On first use for a path, the Request annotation's value is saved, and later calls return the
     * stored record instead. A method without the annotation or a record gets null, and nothing is
     * stored for it.
     */
    @Override
    public String getParseGroup(JSONMethod serverMethod)
    {
        MethodParseGroup method = get(MethodParseGroup.class, serverMethod.getPath());
        if (method != null)
        {
            return method.getParseGroup();
        }

        String parseGroup = serverMethod.getParseGroup();

        if (parseGroup == null)
        {
            return null;
        }

        MethodParseGroup newMethod = new MethodParseGroup(serverMethod.getPath(), parseGroup);

        store(newMethod);

        return parseGroup;
    }

    public <T> Query<T> getQuery(Class<T> clazz)
    {
        return ofy.load().type(clazz);
    }

    @Override
    public boolean isOffline()
    {
        return false;
    }

    @Override
    public void setHostURL(String url)
    {
    }

    @Override
    public void setOffline(boolean offline)
    {
    }

    public <T> T transaction(Work<T> work)
    {
        return ofy.transact(work);
    }

    @Override
    public void store(Object obj)
    {
        // now() waits for the save to finish before returning.
        ofy.save().entity(obj).now();
    }
}
