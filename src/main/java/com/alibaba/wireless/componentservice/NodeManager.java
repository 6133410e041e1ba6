/*
 * Keeps a process-wide registry of routing nodes, grouped by the first segment of their path, and
 * creates and caches component service instances. Nodes live per group in NodeBucket objects keyed
 * by path hash, and a group is filled from the loader the first time it is looked up. A separate
 * SparseArray maps a service class name hash to a node path and is filled by collectAllServices on
 * first use. instanceComponentService(Context, Class) therefore goes from class name to path, then
 * to node, then to a cached instance. The loader is created by reflection and kept once created.
 */
package com.alibaba.wireless.componentservice;

import android.content.Context;
import android.util.SparseArray;

import com.alibaba.wireless.componentservice.component.IComponentService;
import com.alibaba.wireless.componentservice.core.BaseNode;
import com.alibaba.wireless.componentservice.core.INodeLoader;
import com.alibaba.wireless.componentservice.core.INodeProvider;
import com.alibaba.wireless.componentservice.exception.LoaderFailException;
import com.alibaba.wireless.componentservice.exception.PathCollectFailException;
import com.alibaba.wireless.componentservice.exception.PathNotFindException;
import com.alibaba.wireless.componentservice.node.ComponentServiceNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NodeManager {
    // key: hash code of the group name
    private SparseArray<NodeBucket> mNodesMap = new SparseArray<>();
    /**
     * Cache of component service instances keyed by node path, created lazily so each path is
     * instantiated and initialised once per process.
     */
    private Map<String, IComponentService> mServiceInstanceCollection;
    /**
     * Loader created by reflection on first need and kept once created; it stays null if that
     * creation fails, so later calls try again.
     */
    private INodeLoader mLazyLoader;
    /**
     * Maps the hashCode of a service class name to its node path; null until the first service
     * call fills it from collectAllServices.
     */
    private SparseArray<String> mPathContainer;

    /**
     * Holder idiom: the JVM creates the singleton when Holder is first touched, which happens on
     * the first instance() call.
     */
    private static class Holder {
        private static NodeManager Instance = new NodeManager();
    }

    /**
     * Nodes of one group, keyed by the hash code of their path.
     */
    private static class NodeBucket {
        SparseArray<BaseNode> mNodeMap;

        void addNode(BaseNode routerNode) {
            if (mNodeMap == null) {
                mNodeMap = new SparseArray<>();
            }
            // Nodes whose paths share a hashCode occupy one slot, so the later addNode replaces
            // the earlier one.
            mNodeMap.put(routerNode.getPath().hashCode(), routerNode);
        }

        BaseNode findNode(String path) {
            if (mNodeMap == null) {
                return null;
            }
            BaseNode node = mNodeMap.get(path.hashCode());

            if (node != null) {
                // Guards that shared slot: a node found under the hash but with a different path
                // is a collision, and the lookup throws instead of returning the wrong node.
                if (!node.getPath().equals(path)) {
                    throw new RuntimeException("Query path:" + path + ", but found path:" + node.getPath() + ", please rename each of those");
                }
            }

            return node;
        }
    }

    private NodeManager() {

    }

    public static NodeManager instance() {
        return Holder.Instance;
    }


    /**
     * Resolving the bucket can first load the group's nodes from the loader; the node added here
     * comes after them and replaces any loaded node with the same path hash.
     */
    public synchronized void putNode(BaseNode routerNode) {
        String key = getNodeGroup(routerNode);
        NodeBucket table = findGroupByName(key);
        table.addNode(routerNode);
    }

    /**
     * Records which path serves the given service class, then stores the node; the path map is
     * filled from the loader before this entry is added, so collected entries are kept alongside
     * it.
     */
    public synchronized void putNode(Class<? extends IComponentService> service, BaseNode routerNode) {
        //加载模块，然后收集
        if (mPathContainer == null) {
            INodeLoader tmpLoader = instanceLoader();
            if (tmpLoader != null) {
                mPathContainer = tmpLoader.collectAllServices();
            } else {
                throw new LoaderFailException("loader for component service init error.");
            }
        }

        if (mPathContainer == null) {
            throw new PathCollectFailException("occur exception.");
        } else {
            // Keyed by the class name's hash, the same key instanceComponentService(Context,
            // Class) computes when it looks the service up.
            mPathContainer.put(service.getName().hashCode(), routerNode.getPath());
            putNode(routerNode);
        }
    }

    /**
     * Throws IllegalArgumentException for a path without a group segment, and the first lookup in
     * a group triggers loading of that group.
     */
    public synchronized BaseNode findNode(String path) {
        NodeBucket table = findGroupByName(getGroupByPath(path));
        return table.findNode(path);
    }

    /**
     * Resolves the class name hash to a path, the path to a node, then the node to a cached
     * instance; a class with no recorded path or no node throws PathNotFindException. The node
     * found is cast to ComponentServiceNode, so the path must belong to one.
     */
    public IComponentService instanceComponentService(Context context, Class<?> service) throws IllegalAccessException, InstantiationException {
        //加载模块，然后收集
        if (mPathContainer == null) {
            INodeLoader tmpLoader = instanceLoader();
            if (tmpLoader != null) {
                mPathContainer = tmpLoader.collectAllServices();
            } else {
                throw new LoaderFailException("loader for component service init error.");
            }
        }

        if (mPathContainer == null) {
            throw new PathCollectFailException("occur exception.");
        } else {
            final int keyHashCode = service.getName().hashCode();
            final String path = mPathContainer.get(keyHashCode);
            final BaseNode findNode = path == null ? null : findNode(path);
            if (findNode != null) {
                return instanceComponentService(context, (ComponentServiceNode) findNode);
            } else {
                throw new PathNotFindException("no path defend with class:" + service.getName() + ", path :" + path);
            }
        }
    }

    /**
     * The node class needs an accessible no-argument constructor, or newInstance throws.
     * init(context) runs once, with the first caller's context, before the instance is cached.
     */
    public synchronized IComponentService instanceComponentService(Context context, ComponentServiceNode node) throws InstantiationException, IllegalAccessException {
        if (mServiceInstanceCollection == null) {
            mServiceInstanceCollection = new HashMap<>();
        }

        IComponentService instance = mServiceInstanceCollection.get(node.getPath());
        if (instance == null) {
            instance = (IComponentService) node.getInstanceClazz().newInstance();
            instance.init(context);
            mServiceInstanceCollection.put(node.getPath(), instance);
        }

        return instance;
    }

    /**
     * The new bucket is stored before loading, so each group is loaded at most once; if no loader
     * can be created the bucket stays empty and is not reloaded later.
     */
    private NodeBucket findGroupByName(String groupName) {
        NodeBucket nodeMap = mNodesMap.get(groupName.hashCode());
        if (nodeMap == null) {
            nodeMap = new NodeBucket();
            mNodesMap.put(groupName.hashCode(), nodeMap);
            loadNode(groupName, nodeMap);
        }
        return nodeMap;
    }

    private String getNodeGroup(BaseNode baseNode) {
        return getGroupByPath(baseNode.getPath());
    }

    /**
     * The group is the second piece of the split: "/user/login" splits into "", "user" and "login"
     * and gives "user", while "/user" gives only two pieces and throws.
     */
    private String getGroupByPath(String path) {
        String[] pathPieces = path.split("/");
        if (pathPieces.length < 3) {
            throw new IllegalArgumentException("invalid path: \"" + path + "\". Path must start with / and has a group");
        }
        return pathPieces[1];
    }

    private synchronized void loadNode(String nodeName, NodeBucket bucket) {
        INodeLoader tmpLoader = instanceLoader();
        if (tmpLoader != null) {
            List<INodeProvider> providers = tmpLoader.loadNodesInGroup(nodeName);
            for (INodeProvider provider : providers) {
                List<BaseNode> nodes = provider.getRouterNodes();
                for (BaseNode node : nodes) {
                    bucket.addNode(node);
                }
            }
        }
    }

    /**
     * Any exception from finding or instantiating the class is printed and swallowed, leaving null
     * for the callers to handle.
     */
    private INodeLoader instanceLoader(){
        if(mLazyLoader==null){
            try {
                mLazyLoader=(INodeLoader) Class.forName("com.alibaba.wireless.componentservice.loader.RouterLoader").newInstance();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return mLazyLoader;
    }
}
